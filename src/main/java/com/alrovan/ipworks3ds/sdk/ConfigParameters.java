package com.alrovan.ipworks3ds.sdk;

import android.text.TextUtils;

import com.alrovan.ipworks3ds.sdk.exception.InvalidInputException;
import internal.text.encoded.strings.ChallengeUiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Holds the SDK's configuration parameters, keyed by group and name.
 */
public class ConfigParameters {

  public static class ParamEntry implements Comparable<ParamEntry> {
    public final String group;
    public final String name;
    public final String value;

    public ParamEntry(String group, String name, String value) {
      this.group = group;
      this.name = name;
      this.value = value;
    }

    @Override
    public int compareTo(ParamEntry pe) {
      int result;
      if (this.group == null) {
        result = (pe.group == null) ? 0 : -1;
      } else if (pe.group == null)
        result = 1;
      else
        result = this.group.compareTo(pe.group);

      if (result == 0)
        result = this.name.compareToIgnoreCase(pe.name);

      return result;
    }

    public boolean matchesGroup(String group) {
      boolean result;
      if (this.group == null) {
        result = (group == null);
      } else {
        result = (group != null) && group.equals(this.group);
      }
      return result;
    }
  }

  /**
   * The ConfigParameters.Builder class is used to create ConfigParameters objects.
   */
  @SuppressWarnings("WeakerAccess")
  public static final class Builder {
    public static final String GROUP_DIRECTORY_SERVER_KEY = ChallengeUiUtils.lookup(60, 6, 76);
    public static final String GROUP_DIRECTORY_SERVER_CA = ChallengeUiUtils.lookup(66, 5, 121);
    public static final String GROUP_TRUSTED_APP_STORES = ChallengeUiUtils.lookup(71, 16, 11);
    public static final String GROUP_DEVICE_PARAMETER_BLACK_LIST = ChallengeUiUtils.lookup(87, 24, 64);
    public static final String GROUP_MALICIOUS_APPS = ChallengeUiUtils.lookup(111, 13, 3);
    public static final String GROUP_CLIENT_CONFIG = ChallengeUiUtils.lookup(124, 12, 85);
    public static final String APP_SIGNATURE = ChallengeUiUtils.lookup(136, 12, 42);
    public static final String APP_SHA256_HASH_VALUE = ChallengeUiUtils.lookup(148, 18, 20);
    public static final String RUNTIME_LICENSE = ChallengeUiUtils.lookup(166, 14, 108);

    public final List<DirectoryServerInfo> directoryServers;
    public String runtimeLicense;
    public List<String> deviceParameterBlacklist;
    public List<String> trustedAppStores;
    public List<String> maliciousApps;
    public List<String> clientConfig;
    public String appSignature;
    public String appSha256Hash;

    /**
     * Constructs a Builder object.
     *
     * @param directoryServerInfos the directory server info for the directory
     *                             servers that will be used.
     * @param runtimeLicense       the runtime license for the SDK.
     */
    public Builder(List<DirectoryServerInfo> directoryServerInfos, String runtimeLicense) {
      this.directoryServers = directoryServerInfos;
      this.runtimeLicense = runtimeLicense;
    }

    /**
     * Sets the app's digital signature.
     *
     * @param appSignature the app's digital signature
     */
    public Builder appSignature(String appSignature) {
      this.appSignature = appSignature;
      return this;
    }

    /**
     * Constructs a ConfigParameters object from the builder's settings.
     * Throws InvalidInputException if no directory servers were given.
     *
     * @return returns the ConfigParameters object.
     */
    public ConfigParameters build() {
      if (directoryServers == null || directoryServers.size() == 0)
        throw new InvalidInputException(ChallengeUiUtils.lookup(180, 41, 88));

      ConfigParameters params = new ConfigParameters();
      for (DirectoryServerInfo ds : this.directoryServers) {
        addParamIfPresent(params, GROUP_DIRECTORY_SERVER_KEY, ds.getRID(), ds.getPublicKey());
        addParamIfPresent(params, GROUP_DIRECTORY_SERVER_CA, ds.getRID(), ds.getCA());
      }
      addParamList(params, GROUP_DEVICE_PARAMETER_BLACK_LIST, deviceParameterBlacklist);
      addParamList(params, GROUP_TRUSTED_APP_STORES, trustedAppStores);
      addParamList(params, GROUP_MALICIOUS_APPS, maliciousApps);
      addParamIfPresent(params, null, APP_SIGNATURE, appSignature);
      addParamIfPresent(params, null, APP_SHA256_HASH_VALUE, appSha256Hash);
      addParamList(params, GROUP_CLIENT_CONFIG, clientConfig);
      addParamIfPresent(params, null, RUNTIME_LICENSE, runtimeLicense);
      return params;
    }

    /**
     * Sets the list of ClientConfig parameters.
     *
     * @param config the list of configuration parameters to create the config
     *               parameters with.
     */
    public Builder clientConfig(List<String> config) {
      clientConfig = config;
      return this;
    }

    /**
     * Sets the device parameters that identify a blacklisted device.
     *
     * @param devParamBlackList the list of device parameters
     */
    public Builder deviceParameterBlacklist(List<String> devParamBlackList) {
      this.deviceParameterBlacklist = devParamBlackList;
      return this;
    }

    /**
     * Sets the Android package names of the apps to treat as malicious.
     *
     * @param maliciousApps the list of malicious Apps
     */
    public Builder maliciousApps(List<String> maliciousApps) {
      this.maliciousApps = maliciousApps;
      return this;
    }

    /**
     * Sets the Android package names of the trusted app stores.
     *
     * @param trustedAppStores the list of packagenames of legitimate stores
     */
    public Builder trustedAppStores(List<String> trustedAppStores) {
      this.trustedAppStores = trustedAppStores;
      return this;
    }

    /**
     * Adds each name in the list to the given group with a null value.
     *
     * @param configParameters the ConfigParameters object to add the names to
     * @param paramGroup       the group to add the names to
     * @param paramValues      the names to add, can be null
     */
    public static void addParamList(ConfigParameters configParameters, String paramGroup, List<String> paramValues) {
      if (paramValues != null) {
        for (String value : paramValues) {
          addParamIfPresent(configParameters, paramGroup, value, null);
        }
      }
    }

    /**
     * Adds the name to params as a ParamEntry object
     *
     * @param params  the ConfigParameters object to add this parameter to
     * @param group   the ParamEntry's group, will be used as an identifier
     * @param name    the ParamEntry's name, will be used as an identifier
     * @param value   the value to associate with the name, can be null
     */
    public static void addParamIfPresent(ConfigParameters params,
                                         String group,
                                         String name,
                                         String value) {
      if (name != null) {
        params.addParam(group, name, value);
      }
    }
  }

  /**
   * Holds a directory server's RID, public key and CA certificate.
   */
  public static final class DirectoryServerInfo {
    public final String rid;
    public final String publicKey;
    public final String ca;

    /**
     * Constructs a DirectoryServerInfo object.
     *
     * @param rid           the directory server RID
     * @param publicKey     the directory server public key
     * @param caCertificate the CA certificate
     */
    public DirectoryServerInfo(String rid, String publicKey, String caCertificate) {
      this.rid = rid;
      this.publicKey = publicKey;
      this.ca = caCertificate;
    }

    /**
     * Constructs a DirectoryServerInfo object whose CA is given as lines,
     * which are joined with newlines.
     *
     * @param rid           the directory server RID
     * @param publicKey     the directory server public key
     * @param caCertificate the CA certificate
     */
    public DirectoryServerInfo(String rid, String publicKey, String[] caCertificate) {
      this.rid = rid;
      this.publicKey = publicKey;
      this.ca = TextUtils.join("\n", caCertificate);
    }

    public String getCA() {
      return ca;
    }

    public String getPublicKey() {
      return publicKey;
    }

    public String getRID() {
      return rid;
    }
  }

  public final TreeSet<ParamEntry> entries = new TreeSet<>();

  public ConfigParameters() {
  }

  public void addParam(String paramGroup, String paramName, String paramValue) throws InvalidInputException {
    ParamEntry pe = new ParamEntry(paramGroup, paramName, paramValue);
    if (pe.name == null)
      throw new InvalidInputException(ChallengeUiUtils.lookup(0, 20, 11));
    entries.remove(pe);
    entries.add(pe);
  }

  public Map<String, String> getGroup(String paramGroup) {
    Map<String, String> result = new HashMap<>();
    for (ParamEntry pe : entries) {
      if (pe.matchesGroup(paramGroup))
        result.put(pe.name, pe.value);
    }
    return result;
  }

  public List<String> getParamNamesInGroup(String paramGroup) {
    List<String> result = new ArrayList<>();
    for (ParamEntry pe : entries) {
      if (pe.matchesGroup(paramGroup)) {
        result.add(pe.name);
      }
    }
    return result;
  }

  public synchronized String getParamValue(String paramGroup, String paramName) throws InvalidInputException {
    ParamEntry pe = new ParamEntry(paramGroup, paramName, "");
    if (pe.name == null)
      throw new InvalidInputException(ChallengeUiUtils.lookup(20, 20, 53));
    ParamEntry found = entries.ceiling(pe);
    // Fall back to the ungrouped parameter of the same name
    if ((found == null || found.compareTo(pe) != 0) && paramGroup != null) {
      return getParamValue(null, paramName);
    }
    String result;
    if (found == null || found.compareTo(pe) != 0)
      result = "";
    else
      result = found.value;
    return result;
  }

  public synchronized String removeParam(String paramGroup, String paramName) throws InvalidInputException {
    ParamEntry pe = new ParamEntry(paramGroup, paramName, "");
    if (pe.name == null)
      throw new InvalidInputException(ChallengeUiUtils.lookup(40, 20, 28));
    ParamEntry found = entries.ceiling(pe);
    String result;
    if (found == null || found.compareTo(pe) != 0)
      result = "";
    else {
      entries.remove(found);
      result = found.name;
    }
    return result;
  }
}
