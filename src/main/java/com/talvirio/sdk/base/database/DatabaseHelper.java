package com.talvirio.sdk.base.database;

/**
 * Only a field type of BaseContext; nothing creates it.
 */
public class DatabaseHelper {
}
