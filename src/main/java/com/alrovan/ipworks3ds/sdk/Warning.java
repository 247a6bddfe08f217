package com.alrovan.ipworks3ds.sdk;

/**
 * A security warning found when the SDK is initialized.
 */
public class Warning {
  public final String id;

  public Warning(String id) {
    this.id = id;
  }

  public String getID() {
    return id;
  }
}
