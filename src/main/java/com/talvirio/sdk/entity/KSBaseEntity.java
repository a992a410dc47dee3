package com.talvirio.sdk.entity;

import java.io.Serializable;

/**
 * Base of every request and response entity. It declares no clone(), so AdUnitEntity's
 * super.clone() reaches Object.clone().
 */
public class KSBaseEntity implements Serializable {
}
