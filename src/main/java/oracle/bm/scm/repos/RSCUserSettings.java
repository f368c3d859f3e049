/*
 * Holds per-user settings as key/value pairs in an in-memory Properties table; setValue and
 * getPreference both reject a null or empty key through Assert before touching the table.
 */
package oracle.bm.scm.repos;

import java.util.Enumeration;
import java.util.Properties;

import oracle.bm.assert_.Assert;

public class RSCUserSettings 
{
    /**
     * Values go in through Properties.put, so any object can be stored, not only strings.
     */
    private Properties m_settings = new Properties();
    
    
    public final void setValue(String key, Object value)
    {
        Assert.thatStringIsNotEmpty(key,"key must not be empty or null");
        m_settings.put(key,value);
    }
    
    public final Object getPreference(String key)
    {
        Assert.thatStringIsNotEmpty(key,"key must not be empty or null");
        return m_settings.get(key);
    }
    
    public final Enumeration getKeys()
    {
        return m_settings.keys();
    }
    
    public void load() throws PersistFailedException
    {
        // TODO: Implement this method
    }
    
    public void save() throws PersistFailedException
    {
        // TODO: Implement this method
    }
    
    /**
     * Thrown when load or save methods fail
     */
    public static class PersistFailedException extends Exception
    {
        /**
         * The owner argument is not kept; only the message reaches the exception.
         */
        public PersistFailedException(RSCUserSettings owner, String message)
        {
            super(message);
        }
    }
    
}
