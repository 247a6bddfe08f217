/*
 * Checks ConfigParameters, both as built from directory servers, an app signature and app lists,
 * and as a grouped name-value store read and changed directly.
 */
package com.alrovan.ipworks3ds.sdk;

import static org.junit.Assert.*;

import com.alrovan.ipworks3ds.sdk.ConfigParameters.Builder;
import com.alrovan.ipworks3ds.sdk.ConfigParameters.DirectoryServerInfo;
import com.alrovan.ipworks3ds.sdk.exception.InvalidInputException;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ConfigParametersTest {
  @Test
  public void buildsFromDirectoryServersAndLists() {
    ConfigParameters p = new Builder(List.of(new DirectoryServerInfo("A000000003", "key", "ca")), "lic")
        .appSignature("ab:cd").maliciousApps(List.of("bad.app")).trustedAppStores(List.of("com.android.vending")).build();
    assertEquals("key", p.getParamValue(Builder.GROUP_DIRECTORY_SERVER_KEY, "A000000003"));
    assertEquals("ca", p.getParamValue(Builder.GROUP_DIRECTORY_SERVER_CA, "A000000003"));
    assertEquals("ab:cd", p.getParamValue(null, Builder.APP_SIGNATURE));
    assertEquals(List.of("bad.app"), p.getParamNamesInGroup(Builder.GROUP_MALICIOUS_APPS));
    assertEquals(List.of("com.android.vending"), p.getParamNamesInGroup(Builder.GROUP_TRUSTED_APP_STORES));
    // An empty directory server list together with a null license makes build throw.
    assertThrows(InvalidInputException.class, () -> new Builder(Collections.emptyList(), null).build());
  }

  @Test
  public void readsGroupsAndRemoves() {
    ConfigParameters p = new ConfigParameters();
    p.addParam("g", "a", "1");
    p.addParam("g", "c", "3");
    p.addParam(null, "b", "2");
    // "C" finds the value stored as "c", so names match regardless of case.
    assertEquals("3", p.getParamValue("g", "C"));
    assertEquals("2", p.getParamValue("g", "b")); // falls back to the ungrouped name
    // A missing name gives an empty string, not null.
    assertEquals("", p.getParamValue("g", "z"));
    assertEquals(2, p.getGroup("g").size());
    assertEquals(List.of("a", "c"), p.getParamNamesInGroup("g"));
    // removeParam returns the removed name ("a"), not its value "1", and returns an empty string
    // once the name is gone.
    assertEquals("a", p.removeParam("g", "a"));
    assertEquals("", p.removeParam("g", "a"));
    assertEquals(List.of("c"), p.getParamNamesInGroup("g"));
    // A null name throws instead of falling back.
    assertThrows(InvalidInputException.class, () -> p.getParamValue("g", null));
  }
}
