package com.alrovan.ipworks3ds.sdk;

/**
 * Receives the security events found when the SDK is initialized.
 */
public interface SecurityEventListener {
  enum Severity { LOW, MEDIUM, HIGH }

  enum SecurityEvent { ROOT, TAMPERED, INSTALLED_FROM_UNTRUSTED_STORE, HOOK, EMULATOR, DEBUGGING, DEBUG_ENABLED }

  void alarm(Severity severity, SecurityEvent event);
}
