package com.renrovo.diva.presentation.instatiation.client;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.util.HashMap;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Built once from a bundled encrypted resource. Each line maps a key to a settings URL and master
 * key.
 */
class ClientConfiguration {

    private static final int KEY_INIT1 = 0x0;
    private static final int KEY_INIT2 = 0x1;
    // Settings specification format: [key],[url],[masterkey]
    private static final String CONFIGURATION_LINE_FORMAT = "\\s*(\\w+)\\s*,\\s*([^\\s,]+)\\s*,\\s*([^\\s,]+)";
    private static final String RAW_RESOURCE_NAME = "res/raw/settings_spec.bin";
    private static final int KEY_LENGTH = 16;
    private static final int TEMP_BUFFER_SIZE = 0x100;

    private static ClientConfiguration instance=null;
    private HashMap<String, ConfigurationPair> configurations;
    private String test;

    // Singleton pattern
    public static ClientConfiguration getInstance() throws IOException {
        // If the constructor throws, instance stays null and the next call retries the whole load.
        if(instance==null) {
            instance = new ClientConfiguration();
        }
        return instance;
    }
    private ClientConfiguration() throws IOException {
        super();

        configurations=new HashMap<String, ConfigurationPair>();

        byte[] key=getFSequence(KEY_INIT1, KEY_INIT2, KEY_LENGTH);
        // The IV is seeded from the last two key bytes, which are sign-extended to int. The key
        // must therefore be built first.
        byte[] iv=getFSequence(key[KEY_LENGTH-2], key[KEY_LENGTH-1], KEY_LENGTH);
        byte[] configuration_data=readConfiguration(RAW_RESOURCE_NAME);
        // Null when decryption fails, which leaves the map empty instead of throwing.
        String  configuration=decrypt(key, iv, configuration_data);
        extractConfigurations(configuration);

        test=configuration;

    }

    public String getTest() {
        return test;
    }

    // Whole class utilities

    public String[] getConfigurationKeys(){
        Set<String> configurationKeys = configurations.keySet();
        String[] keys = configurationKeys.toArray(new String[configurationKeys.size()]);
        return keys;
    }

    /**
     * Throws for an unknown key, including every key when decryption failed.
     */
    public ConfigurationPair getConfigurationFor(String key) throws IllegalArgumentException {
        ConfigurationPair cp=configurations.get(key);
        if(cp==null) {
            // Throw exception
            throw new IllegalArgumentException("Configuration key'" + key + "' not found!");
        }

        return cp;
    }

    private void extractConfigurations(String fileContent){
        Pattern settingsDesc = Pattern.compile(CONFIGURATION_LINE_FORMAT);

        // Lines are split on \n only; trim() also removes a trailing \r. Comment lines and lines
        // that do not match are skipped silently. For a repeated key the last line wins.
        if (fileContent != null) {
            String[] lines = fileContent.split("\\n");
            for (String line : lines) {
                String trimmedLine=line.trim();
                //Ignore comments
                if(!trimmedLine.startsWith("#")) {
                    Matcher m = settingsDesc.matcher(trimmedLine);
                    if (m.matches()) {
                        String settingKey = m.group(1);
                        String settingURL = m.group(2);
                        String masterKey = m.group(3);

                        configurations.put(settingKey, new ConfigurationPair(settingURL, masterKey));
                    }
                }
            }
        }
    }

    public class ConfigurationPair{
        String settingsURL;
        String masterKey;

        ConfigurationPair(String settingsURL, String masterKey) {
            this.settingsURL = settingsURL;
            this.masterKey = masterKey;
        }
    }

    // Private utilities

    /**
     * es: Sucesion de Fibonacci como valores de cada byte
     */
    private final byte[] getFSequence(int init1, int init2, int number) {
        byte[] seq=new byte[number];

        int cur=init1;
        int prev=init2;

        for(int i=0;i<number;i++){
            int next=cur+prev+1;
            seq[i]=bytefromInt(next);

            prev=cur;
            cur=next;
        }

        return seq;
    }

    /**
     * Returns the highest non-zero byte. For 300 (0x12C) this is 0x01, and for 0x34 it is 0x34.
     * Zero gives 0.
     */
    private final byte bytefromInt(int value) {
        byte c1 = (byte)(value >>> 24);
        byte c2 = (byte)(value >>> 16);
        byte c3 = (byte)(value >>> 8);
        byte c4 = (byte)value;

        // Return the most significant non-zero byte
        if(c1!=0x00){
            return c1;
        }
        else if(c2!=0x00){
            return c2;
        }
        else if(c3!=0x00){
            return c3;
        }
        else{
            return c4;
        }
    }

    private byte[] readConfiguration(String rawResourceName) throws IOException {
        ByteArrayOutputStream bos=null;
        InputStream is=null;

        try{
            byte[] b = new byte[TEMP_BUFFER_SIZE];
            bos = new ByteArrayOutputStream();
            is = this.getClass().getClassLoader().getResourceAsStream(rawResourceName);
            if (is == null) {
                throw new FileNotFoundException(rawResourceName);
            }
            int n;
            while ((n = is.read(b)) != -1) {
                bos.write(b, 0, n);
            }
        }
        catch (FileNotFoundException ex){
            // Callers receive a plain IOException here, not FileNotFoundException.
            throw new IOException("Error: Configuration descriptor not found");
        }
        catch (IOException ex){
            throw new IOException("Error: I/O Exception reading the configuration file");
        }
        finally {
            if(bos!=null){
                try {
                    bos.close();
                } catch (IOException e) {
                    throw new IOException("Error: I/O Exception reading the configuration file");
                }
            }
            if(is!=null){
                try {
                    is.close();
                } catch (IOException e) {
                    throw new IOException("Error: I/O Exception reading the configuration file");
                }
            }
        }

        return bos.toByteArray();
    }

    // Decrypts AES/CBC data; returns null on any failure
    public String decrypt(byte[] key, byte[] iv, byte[] encrypted){
        try
        {
            Key keyObj = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec paramSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, keyObj, paramSpec);
            byte[] original = cipher.doFinal(encrypted);
            if (original == null)
                return null;
            // Decoded with the platform default charset.
            return new String(original);
        }
        catch (Exception ex)
        {
            return null;
        }
    }}
