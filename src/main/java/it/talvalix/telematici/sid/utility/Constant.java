/*
 * Holds application constants; URL_DOWNLOAD starts with a built-in default that setParameterConfig
 * can replace from constant.properties in a given folder.
 */
package it.talvalix.telematici.sid.utility;

import java.io.File;
import java.io.FileReader;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;

/**
 * classe astratta per la definizione delle costanti utilizzate nell'applicativo.
 * 
 *
 */
public abstract  class Constant {

    public static final String CONSTANT_PROPERTIES = "constant.properties";
    
    public static  String URL_DOWNLOAD = "https://jws.agenziaentrate.it/InfrastrutturaSid/Documentazione/";
    
    /**
     * legge le impostazioni di configurazione dal file properties.
     * @param pathFileConfig
     */
    public final static void setParameterConfig(String pathFileConfig) {
        // Any exception, such as a missing file, is ignored and leaves URL_DOWNLOAD unchanged.
        try {           
            
            String filePath = pathFileConfig + File.separator + CONSTANT_PROPERTIES;
            FileReader reader = new FileReader(filePath);
            Properties props = new Properties();
            props.load(reader);
            
            // Only a non-empty value replaces the URL, so an absent or blank URL_DOWNLOAD key
            // keeps the current one.
            if (StringUtils.isNotEmpty(props.getProperty("URL_DOWNLOAD"))){
            	URL_DOWNLOAD = props.getProperty("URL_DOWNLOAD");
            }
            
        } catch (Exception e) {

        }
        
    }

    
}
