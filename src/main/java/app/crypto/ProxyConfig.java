package app.crypto;

public class ProxyConfig extends BaseBufferSet {
    /* If true, disallow new parameters */
    public boolean locked = false;

    /** Encoded authorization string from userName/password */
    public String authorization = "";

    /** The name of the web proxy host */
    public String host = "";

    /** The password for the HTTP proxy session */
    public String password = "";

    /** Port number to use to reach the web proxy */
    public int port = 0;

    /** Proxy protocol to use */
    public int proxyType = 0;

    /** The userName for the HTTP proxy session */
    public String userName = "";

    /** Flag indicating whether strong encryption should be used when available */
    public boolean strongCrypto = false;

    /** The realm string */
    public String realm = "";

    /** The domain name of the user */
    public String domain = "";

    /** Whether the web proxy is enabled */
    public boolean enabled = true;

    public ProxyConfig () {
        super();
    }

    @Override
    public boolean equals (Object object) {
        /* Entity should be equal to itself */
        if (this == object)
            return (true);

        /* Class comparison */
        if (!(object instanceof ProxyConfig))
            return (false);

        /* Cast object to typed class */
        ProxyConfig proxyConfig = (ProxyConfig) object;

        /* Field compare */
        if (!authorization.equals(proxyConfig.authorization) || !host.equals(proxyConfig.host) || !password.equals(proxyConfig.password)
            || !userName.equals(proxyConfig.userName) || !realm.equals(proxyConfig.realm) 
            || !domain.equals(proxyConfig.domain) || strongCrypto != proxyConfig.strongCrypto
            || port != proxyConfig.port || proxyType != proxyConfig.proxyType || enabled != proxyConfig.enabled)
            return (false);

        return (true);
    }

    public void setPassword (String password) {
        if (this.locked)
            throw new CodecException(211,StringPool.lookup(97,48,18));
  
        this.password = (password == null) ? "" : password;
        this.computeAuthorization();
    }

    public void setAuthorization (String authorization) throws CodecException {
        if (this.locked)
            throw new CodecException(211,StringPool.lookup(0,53,46));
  
        this.authorization = (authorization == null) ? "" : authorization;
    }

    public void setHost (String host) {
        if (this.locked)
            throw new CodecException(211,StringPool.lookup(53,44,92));
  
        this.host = (host == null) ? "" : host;
    }

    public void setUserName (String userName) {
        if (this.locked)
            throw new CodecException(211,StringPool.lookup(233,44,105));
  
        this.userName = (userName == null) ? "" : userName;
        this.computeAuthorization();
    }

    public void setProxyType (int proxyType) {
        /* Ensure parameter changes are not locked */
        if (this.locked)
            throw new CodecException(211,StringPool.lookup(189,44,46));
  
        this.proxyType = proxyType;

        /* Assign default port, if necessary */
        if ((port == 0) && (proxyType != 0))
            port = (proxyType == 1) ? 80 : 1080;
    }

    public void setPort (int port) {
        /* Ensure parameter changes are not locked */
        if (this.locked)
            throw new CodecException(211,StringPool.lookup(145,44,28));
  
        this.port = port;
    }

    /** Computes the encoded authorization string from the userName and password */
    public final void computeAuthorization () {
        if ((this.userName.length() == 0) && (this.password.length() == 0)) {
            this.authorization = "";
            return;
        }

        /* Generate Base64Encoder object */
        Base64Encoder bOut = new Base64Encoder(null,new Object());
        bOut.compress = 1;
        bOut.recordSize = 65535;

        byte[] bytes = (this.userName + ':' + this.password).getBytes(); 
        bytes = AlgorithmRegistry.encode(bytes);
        bOut.write(bytes,0,bytes.length);

        try {
            bOut.finish(2);
        } 
        catch (CodecException cryptoException) {}

        /* Store resulting encoded string */
        this.authorization = AlgorithmRegistry.decode(bOut.output);
    }

    public void setStrongCrypto (boolean strongCrypto) {
        if (strongCrypto && !AlgorithmRegistry.supportsVersion(SessionHandler.jvmVersionString)) {
            throw new CodecException(702,
                                     StringPool.lookup(277,71,50));
        }

        /* Check to see if parameter changes are locked */
        if (this.locked) {
            throw new CodecException(211,StringPool.lookup(348,50,127));
        }
  
        this.strongCrypto = strongCrypto;
    }
}
