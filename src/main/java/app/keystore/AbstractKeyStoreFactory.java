/*
 * Builds a KeyStore from bytes that a subclass supplies through openStream. create asks for the
 * stream and returns null at once if there is none. Otherwise it buffers the stream, parses one
 * certificate with the CertificateFactory algorithm given at construction, and stores it under
 * alias "ca" in an empty keystore of the platform default type. Certificate, keystore, algorithm
 * and I/O failures are logged under ACRA's tag and give null rather than an exception. The
 * buffered stream is closed on each path past the null check.
 */
package app.keystore;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import logcat.LogcatLogger;
import logging.ReportLogger;

import org.acra.ACRA;
import org.acra.security.BaseKeyStoreFactory.Type;

import streams.StreamUtils;

public abstract class AbstractKeyStoreFactory implements KeyStoreFactory {
    /**
     * CertificateFactory type name, such as "X.509", read only when create parses the certificate.
     */
    public final String algorithm;

    public AbstractKeyStoreFactory(String algorithm) {
        this.algorithm = algorithm;
    }

    /**
     * Returns the certificate bytes, or null when they cannot be opened; create closes the stream
     * it gets back.
     */
    public abstract InputStream openStream(Context context);

    @Override
    public final KeyStore create(Context context) {
        // Called before the try block, so an unchecked exception thrown here reaches the caller
        // instead of becoming a logged null.
        InputStream stream = openStream(context);
        if (stream == null) {
            return null;
        }
        BufferedInputStream bufferedInputStream = new BufferedInputStream(stream);
        try {
            KeyStore instance = KeyStore.getInstance(KeyStore.getDefaultType());
            // The store type is fixed to CERTIFICATE
            switch (Type.CERTIFICATE) {
                case CERTIFICATE:
                    Certificate generateCertificate = CertificateFactory.getInstance(this.algorithm).generateCertificate(bufferedInputStream);
                    // Loading with a null stream initialises an empty store; without this,
                    // setCertificateEntry throws KeyStoreException on an uninitialised keystore.
                    instance.load(null, null);
                    instance.setCertificateEntry("ca", generateCertificate);
                    break;
                case KEYSTORE:
                    instance.load(bufferedInputStream, null);
                    break;
            }
            return instance;
        } catch (CertificateException e) {
            ReportLogger log = ACRA.log;
            String tag = ACRA.LOG_TAG;
            ((LogcatLogger) log).getClass();
            Log.e(tag, "Could not load certificate", e);
            return null;
        } catch (KeyStoreException e) {
            ReportLogger log = ACRA.log;
            String tag = ACRA.LOG_TAG;
            ((LogcatLogger) log).getClass();
            Log.e(tag, "Could not load keystore", e);
            return null;
        } catch (NoSuchAlgorithmException e) {
            ReportLogger log = ACRA.log;
            String tag = ACRA.LOG_TAG;
            ((LogcatLogger) log).getClass();
            Log.e(tag, "Could not load keystore", e);
            return null;
        } catch (IOException e) {
            ReportLogger log = ACRA.log;
            String tag = ACRA.LOG_TAG;
            ((LogcatLogger) log).getClass();
            Log.e(tag, "Could not load keystore", e);
            return null;
        } finally {
            // Closing the buffered wrapper also closes the subclass's stream, whether parsing
            // succeeded or failed.
            StreamUtils.closeQuietly(bufferedInputStream);
        }
    }
}
