package com.alrovan.ipworks3ds.sdk;

/**
 * Holds the parameters used to run a challenge.
 */
@SuppressWarnings("WeakerAccess")
public final class ChallengeParameters {

  public String threeDSServerTransactionID;
  public String acsRefNumber;
  public String acsSignedContent;
  public String acsTransactionID;
  public String threeDSServerAuthResponse;
  public String threeDSRequestorAppURL;

  public void set3DSServerTransactionID(String threeDSServerTransactionID) {
    this.threeDSServerTransactionID = threeDSServerTransactionID;
  }

  public void setAcsRefNumber(String acsRefNumber) {
    this.acsRefNumber = acsRefNumber;
  }

  public void setAcsSignedContent(String acsSignedContent) {
    this.acsSignedContent = acsSignedContent;
  }

  public void setAcsTransactionID(String acsTransactionID) {
    this.acsTransactionID = acsTransactionID;
  }

  public void setThreeDSServerAuthResponse(String threeDSServerAuthResponse) {
    this.threeDSServerAuthResponse = threeDSServerAuthResponse;
  }

  public void setThreeDSRequestorAppURL(String threeDSRequestorAppURL) {
    this.threeDSRequestorAppURL = threeDSRequestorAppURL;
  }

  /**
   * Retrieves the 3DS Server Transaction ID.
   * @return the 3DS Server Transaction ID.
   */
  public String get3DSServerTransactionID() {
    return threeDSServerTransactionID;
  }

  /**
   * Retrieves the ACS Reference Number.
   * @return the ACS Reference Number.
   */
  public String getAcsRefNumber() {
    return acsRefNumber;
  }

  /**
   * Retrieves the ACS Signed Content
   * @return the ACS Signed Content.
   */
  public String getAcsSignedContent() {
    return acsSignedContent;
  }

  /**
   * Retrieves the ACS Transaction ID
   * @return the ACS Transaction ID.
   */
  public String getAcsTransactionID() {
    return acsTransactionID;
  }

  /**
   * Retrieves the 3DS Requestor App URL, or null if none was provided.
   * @return the 3DS Requestor App URL, or null if none was provided.
   */
  public String getThreeDSRequestorAppURL() {
    return threeDSRequestorAppURL;
  }

  /**
   * Retrieves the 3DS Server Auth Response.
   * @return the 3DS Server Auth Response.
   */
  public String getThreeDSServerAuthResponse() {
    return threeDSServerAuthResponse;
  }
}
