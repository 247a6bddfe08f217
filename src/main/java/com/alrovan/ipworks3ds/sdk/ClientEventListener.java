package com.alrovan.ipworks3ds.sdk;

/**
 * Marks the app's listener for client events; the SDK only hands it on.
 */
public interface ClientEventListener {
}
