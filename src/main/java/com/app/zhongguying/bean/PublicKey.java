package com.app.zhongguying.bean;

/**
 * The session's RSA public key from rsa/getPublicKey: modulus and exponent go to RSAUtils,
 * sessionId is sent beside the ciphertext.
 */
public class PublicKey {

    private String modulus;
    private String publicExponent;
    private String sessionId;

    public String getModulus() {
        return modulus;
    }

    public void setModulus(String modulus) {
        this.modulus = modulus;
    }

    public String getPublicExponent() {
        return publicExponent;
    }

    public void setPublicExponent(String publicExponent) {
        this.publicExponent = publicExponent;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
