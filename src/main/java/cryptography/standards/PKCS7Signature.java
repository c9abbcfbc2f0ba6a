/*
 * Signs and verifies text with the key pair of an X509 certificate that must be set through
 * setCertificate before use. The signature algorithm name is built from the hash name and the
 * certificate's key algorithm, and the private key comes from CryptoUtils.GetPrivateKey. The
 * string methods convert text to UTF-8 bytes and delegate, and signatures are passed around as
 * Base64. Caught errors are stored in errMsg rather than thrown, so callers check getErrorMessage
 * after a null, false or empty result.
 */
package cryptography.standards;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.X509Certificate;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.StringUtils;

import cryptography.CryptoUtils;

public class PKCS7Signature {
	
    private X509Certificate cert = null;
    private String hashAlgorithm = "SHA1"; // default
    private boolean detached = true; // default
    private boolean validateCertificates;
    private String errMsg;

    public String Sign(String text)
    {
		byte[] data = null;
    	try 
    	{
			data = text.getBytes("UTF-8");
		} 
    	catch (UnsupportedEncodingException e) 
    	{
			errMsg = e.getMessage();
			e.printStackTrace();
		}
    	byte[] signedBytes = Sign(data);
    	// A line length of 100000 inserts line separators only after every 100000 encoded
    	// characters, so typical signatures come out as a single line.
    	Base64 base = new Base64(100000);
    	return base.encodeToString(signedBytes);
    }

    public byte[] Sign(byte[] data)
    {
    	errMsg = "";
    	byte[] result = null;
		try
    	{
	    	// With the default hash and an RSA certificate the name is "SHA1" + "with" + "RSA",
	    	// giving "SHA1withRSA". A missing certificate raises a NullPointerException, which
	    	// none of the catch blocks below handle.
	    	Signature sign = Signature.getInstance(hashAlgorithm + "with" + cert.getPublicKey().getAlgorithm());
	    	sign.initSign(CryptoUtils.GetPrivateKey(cert));
	    	sign.update(data);
	    	result = sign.sign();
    	}
    	catch (NoSuchAlgorithmException e) 
    	{
			errMsg = e.getMessage();
			e.printStackTrace();
		}
    	catch (InvalidKeyException e)
    	{
			errMsg = e.getMessage();
			e.printStackTrace();
		}
    	catch(SignatureException s)
    	{
    		errMsg = s.getMessage();
    		s.printStackTrace();
    	}
    	return result;
    }
    
    public boolean VerifySignature(String signature, String text)
    {
    	try
    	{
    		byte[] textData = text.getBytes("UTF-8");
        	// Only the certificate's public key is needed here. Any exception, including a missing
        	// certificate or a signature that fails to decode, yields false with its message kept.
        	Signature verifier = Signature.getInstance(hashAlgorithm + "with" + cert.getPublicKey().getAlgorithm());
        	verifier.initVerify(cert);
        	verifier.update(textData);
        	return verifier.verify(Base64.decodeBase64(signature));
    	}
    	catch(Exception ex)
    	{
    		errMsg = ex.getMessage();
    		return false;
    	}
    }
    /**
     * Decodes the Base64 input and returns the UTF-8 text that verifyAndRemoveSignature puts in
     * outData. It returns an empty string when verification fails or any exception occurs.
     */
    public String ExtractEnvelopedData(String dataWithSignature)
    {
    	byte[] outData = null;
    	try
    	{
    		Base64 base = new Base64(100000);
    		if (!verifyAndRemoveSignature(base.decode(dataWithSignature), outData)) {
    			return "";
    		}
        	return StringUtils.newStringUtf8(outData);
    	}
    	catch(Exception ex)
    	{
    		errMsg = ex.getMessage();
    		return "";
    	}
    }
    
    public boolean verifyDetached(byte[] signature, byte[] data) {
        errMsg = "";
        return false;
    }
    
    public boolean verifyAndRemoveSignature(byte[] dataWithSignature, byte[] data) {
        return false;
    }
    
    public X509Certificate getCertificate() {
        return cert;
    }

    public void setCertificate(X509Certificate value) {
        cert = value;
    }

    public boolean getDetached() {
        return detached;
    }

    public void setDetached(boolean value) {
        detached = value;
    }

    public boolean getValidateCertificates() {
        return validateCertificates;
    }

    public void setValidateCertificates(boolean value) {
        validateCertificates = value;
    }

    public String getErrorMessage()
    {
    	return errMsg;
    }
}
