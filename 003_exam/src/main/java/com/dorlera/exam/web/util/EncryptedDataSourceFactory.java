/*
 * Builds a Tomcat JDBC pool data source from a JNDI Reference, but takes the username, password
 * and URL from a properties file rather than from the reference. The reference names an
 * environment entry for the file's directory and gives the file's name; the directory is looked up
 * in java:comp/env, then in the OS environment. The username and password in the file are
 * decrypted with AESEncryptor, the URL is read as plain text, and all three override same-named
 * reference properties before createDataSource runs.
 */
package com.dorlera.exam.web.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.apache.tomcat.jdbc.pool.DataSource;
import org.apache.tomcat.jdbc.pool.DataSourceFactory;
import org.jetbrains.annotations.Nullable;

public class EncryptedDataSourceFactory extends DataSourceFactory
{
    protected static final Category LOG = Logger.getLogger(EncryptedDataSourceFactory.class);

    /**
     * The platform separator, such as '/' on Unix, is used only by buildPath.
     */
    private static final String FILE_SEPARATOR = System.getProperty("file.separator");

    /**
     * simple join of two paths with a platform specific separator
     */
    private static String buildPath(final String credentialsFileHome, final String credentialsFile)
    {
        StringBuilder s = new StringBuilder(credentialsFileHome);
        // A separator is added only when it is missing, so "/opt/conf/" and "/opt/conf" with
        // "db.properties" both give "/opt/conf/db.properties"; a null home throws
        // NullPointerException in the StringBuilder constructor.
        if (!credentialsFileHome.endsWith(FILE_SEPARATOR))
        {
            s.append(FILE_SEPARATOR);
        }
        s.append(credentialsFile);
        return s.toString();
    }

    /**
     * Returns the value for the given property from,  in order of preference:
     * <ol>
     *     <li>The current Tomcat environment</li>
     *     <li>The OS environment</li>
     * </ol>
     * If the property is not found in either environment <tt>null</tt> is returned.
     */
    @Nullable
    private static String getFromEnvironment(final String name)
    {
        if (name == null)
        {
            return null;
        }

        // Any lookup failure, including running outside a naming container, is swallowed so that
        // the OS environment is tried next; a null bound value also falls through.
        try
        {
            Object object = ((Context) new InitialContext().lookup("java:comp/env")).lookup(name);
            if (object != null)
            {
                return object.toString();
            }
        }
        catch (Exception ignored)
        {
        }

        // A null result here reaches buildPath in getObjectInstance and fails there.
        return System.getenv(name);
    }

    public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment) throws Exception
    {

        // We only know how to deal with <code>javax.naming.References</code> that specify
        // a classnames of "javax.sql.DataSource", "javax.sql.XADataSource", "org.apache.tomcat.jdbc.pool.DataSource"
        if (obj == null || !(obj instanceof Reference))
        {
            return null;
        }
        Reference ref = (Reference) obj;

        // XA selects an XA-capable pool in createDataSource; ok records whether the class name is
        // one of the three accepted types.
        boolean XA = false;
        boolean ok = false;

        if ("javax.sql.DataSource".equals(ref.getClassName()))
        {
            ok = true;
        }
        if ("javax.sql.XADataSource".equals(ref.getClassName()))
        {
            ok = true;
            XA = true;
        }
        if (DataSource.class.getName().equals(ref.getClassName()))
        {
            ok = true;
        }

        // An unrecognised type is logged and yields null rather than an exception.
        if (!ok)
        {
            LOG.warn(ref.getClassName()+" is not a valid class name/type for this JNDI factory.");
            return null;
        }

        Properties properties = new Properties();

        // resolve all regular properties from reference data
        for (String propertyName : ALL_PROPERTIES)
        {
            // Each inherited property name present in the reference is copied as the string form
            // of its content.
            RefAddr ra = ref.get(propertyName);
            if (ra != null)
            {
                String propertyValue = ra.getContent().toString();
                properties.setProperty(propertyName, propertyValue);
            }
        }
        // credentialsFileHome in the reference holds the name of an environment entry, not a path;
        // the value looked up under that name is the directory.
        final String credentialsFileHome = getFromEnvironment(getRequiredProperty(ref, "credentialsFileHome"));
        final String credentialsFile = getRequiredProperty(ref, "credentialsFile");
        final String credentialsFilePath = buildPath(credentialsFileHome, credentialsFile);
        final Properties credentials = loadCredentials(credentialsFilePath);

        // usernameProperty and passwordProperty name keys in the credentials file whose values are
        // encrypted; a missing reference attribute or file key throws RuntimeException.
        final String username = getRequiredEncryptedProperty(ref, credentials, "usernameProperty");
        final String password = getRequiredEncryptedProperty(ref, credentials, "passwordProperty");
        final String url = getRequiredProperty(ref, credentials, "urlProperty");

        // The decrypted username and the URL are logged at info level; the password is not logged.
        LOG.info("Username is: " + username);
        LOG.info("Database URL is: " + url);

        // These are set after the copied reference properties, so any username, password or url
        // given in the reference is replaced.
        properties.setProperty("username", username);
        properties.setProperty("password", password);
        properties.setProperty("url", url);

        return createDataSource(properties, nameCtx, XA);
    }

    /**
     * Resolves propertyName in the reference to a key, reads that key from the credentials and
     * decrypts its value; for example, usernameProperty=db.user looks up db.user in the file.
     */
    private static String getRequiredEncryptedProperty(
            final Reference ref,
            final Properties credentials,
            final String propertyName
    ) throws Exception {
        final String property = getRequiredProperty(ref, propertyName);
        final String encryptedValue = credentials.getProperty(property);

        if (encryptedValue == null) {
            throw new RuntimeException("No value found for " + propertyName);
        }

        return AESEncryptor.decrypt(encryptedValue);
    }

    /**
     * Reads a reference attribute as a string and throws RuntimeException when it is absent, so
     * misconfiguration stops data source creation.
     */
    private static String getRequiredProperty(
            final Reference ref,
            final String property
    ) {
        RefAddr ra = ref.get(property);

        if (ra == null) {
            throw new RuntimeException("Property [" + property + "] was not specified.");
        }

        return ra.getContent().toString();
    }

    /**
     * Does the same two-step lookup as the encrypted variant but returns the file value without
     * decrypting it.
     */
    private static String getRequiredProperty(
            final Reference ref,
            final Properties properties,
            final String propertyName
    ) {
        final String property = getRequiredProperty(ref, propertyName);
        final String value = properties.getProperty(property);

        if (value == null) {
            throw new RuntimeException("No value found for " + propertyName);
        }

        return value;
    }

    private static Properties loadCredentials(final String credentialsFilePath) throws IOException
    {
        Properties credentials = new Properties();

        try
        {
            // try-with-resources closes the stream even when load fails; the IOException is
            // printed and rethrown so the caller sees a missing or unreadable file.
            try (FileInputStream in = new FileInputStream(credentialsFilePath))
            {
                credentials.load(in);
            }
            return credentials;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
    }

}
