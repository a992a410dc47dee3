package com.talvirio.sdk.entity;

/**
 * Empty answer of the action log and reward callback requests.
 */
public class SDKResponseEntity extends KSBaseEntity {
}
