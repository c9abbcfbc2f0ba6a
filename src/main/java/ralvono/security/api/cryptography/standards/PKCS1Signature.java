package ralvono.security.api.cryptography.standards;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.Signature;
import java.security.cert.X509Certificate;

import org.apache.commons.codec.binary.Base64;

import ralvono.security.api.cryptography.CryptoUtils;

@SuppressWarnings("deprecation")
/// Clase que define los métodos para firmar datos y verificar su firma con el estándar PKCS1, donde la acción
/// de firmar es un proceso similar al de cifrado usando una clave privada
/// y su acción inversa es usar la clave pública para descifrar la firma.

public class PKCS1Signature  {

    
    // Objeto de tipo <c>X509Certificate</c> que almacena el certificado con el cuál se firman y verifican los datos.

    private X509Certificate cert= null;

    // Identifica el algoritmo de hash que se utiliza en el proceso de firma.

    private String hashAlgorithm= "SHA1";

  

    // Almacena una cadena con el mensaje de error en caso de existir. 

    private String errMsg;

    
     // Firma el texto y devuelve la firma codificada en base 64.
     

    public String Sign(String text) {

        byte[] data = null;
		try {
			data = text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} ;

        // data is null if encoding failed, so sign fails and the result is null.
        byte[] signedBytes = sign(data);

        return Base64.encodeBase64String(signedBytes);

    }


    /**
     * Método que valida la firma usada en un documento.
     * @param signature Cadena con la firma del documento.
     * @param text Texto firmado que se va a validar.
     * @return Verdadero si es una un documento válido, si no, devuelve Falso.
     */
  public boolean VerifySignature(String signature, String text) {

      try{

          // A null text throws; the handler stores the message and returns false.
          byte[] textData = text.getBytes("UTF-8");

          return verify(textData,signature);

      } catch(Exception ex) {

          errMsg= ex.getMessage();

          return false;
      }
  }
  
  //<returns>Arreglo de bytes con la firma, o null si ocurre un error.</returns>
 
  byte[] sign(byte[] data)    {

      errMsg="";
      try {
          // The algorithm name is built from the hash and the key algorithm, for example
          // "SHA1withRSA" for an RSA certificate.
          Signature signer = Signature.getInstance(hashAlgorithm+"with"+cert.getPublicKey().getAlgorithm());
          // The private key comes from CryptoUtils and exists only for certificates loaded with a
          // password. A null key throws, which is caught here and returns null.
          signer.initSign(CryptoUtils.GetPrivateKey(cert));
          signer.update(data);
          return signer.sign();
      } catch(Exception ex) {
          errMsg= ex.getMessage();
          return null;
      }
  }
/**
 * Método que verifica el proceso de firma de un certificado
 * @param data
 * @param signatureB64
 * @return Verdadero si es un certificado válido, si no, devuelve Falso.
 */
    boolean verify(byte[] data, String signatureB64) throws GeneralSecurityException {

        errMsg="";
        Signature verifier = Signature.getInstance(hashAlgorithm+"with"+cert.getPublicKey().getAlgorithm());
        // initVerify with a certificate also rejects one whose critical key-usage extension
        // excludes digital signatures.
        verifier.initVerify(cert);
        verifier.update(data);
        // The signature must be the Base64 of the raw signature bytes that sign produced.
        return verifier.verify(Base64.decodeBase64(signatureB64));

    }


    public X509Certificate getCertificate()     {

       return this.cert ;
    }


    public void setCertificate(X509Certificate value) {

        this.cert = value;
    }


  


    
     // <returns>Cadena con el texto de error obtenido.</returns>
     

    public String getErrorMessage() {

        return this.errMsg;
    }


}
