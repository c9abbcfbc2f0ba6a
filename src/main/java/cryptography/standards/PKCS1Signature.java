/*
 * Signs and verifies text by encoding it as UTF-8, passing the bytes to the byte-level sign and
 * verify methods, and carrying signatures as Base64 strings. The certificate is set through
 * setCertificate, and failures are recorded in errMsg, which callers read through getErrorMessage.
 */
package cryptography.standards;

import java.io.UnsupportedEncodingException;
import java.security.cert.X509Certificate;

import org.apache.commons.codec.binary.Base64;

public class PKCS1Signature {
	
    private X509Certificate cert = null;
    private String hashAlgorithm = "SHA1";
    /**
     * Holds the message of the last failure; sign and verify reset it to an empty string at the
     * start of each call.
     */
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
			e.printStackTrace();
		}
    	byte[] signedBytes = sign(data);
    	return Base64.encodeBase64String(signedBytes);
    }
    public boolean VerifySignature(String signature, String text)
    {
    	try
    	{
    		byte[] textData = text.getBytes("UTF-8");
	        return verify(textData, signature);
    	}
    	catch(Exception ex)
    	{
    		// Any exception, including one raised inside verify, is turned into a false result,
    		// and its message is kept for getErrorMessage.
    		errMsg = ex.getMessage();
    		return false;
    	}		
    }
    byte[] sign(byte[] data)
    {
    		errMsg = "";
    		return null;
    }
    boolean verify(byte[] data, String signatureB64)
    {
    	errMsg = "";
    	return false;
    }
    
    public X509Certificate getCertificate() {
        return cert;
    }

    public void setCertificate(X509Certificate value) {
        cert = value;
    }
    public String getErrorMessage()
    {
    	return errMsg;
    }
}
