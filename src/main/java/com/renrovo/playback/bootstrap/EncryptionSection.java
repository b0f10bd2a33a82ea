/*
 * Decrypts every encrypted marker embedded in a text. The key and IV are derived from the master
 * key. Each pass then finds the last marker, decrypts its body and replaces the marker with the
 * plaintext, until no marker is left. Decrypted text can itself contain markers, which later
 * passes handle, and a failed decryption makes the whole result null.
 */
package com.renrovo.playback.bootstrap;

import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.interfaces.IDecryptionAES;
import com.renrovo.core.interfaces.IDecryptionSection;
import com.renrovo.core.interfaces.IFinderContent;
import com.renrovo.core.interfaces.IGeneratorKeys;

public class EncryptionSection implements IDecryptionSection {

    @IInjector.Inject
    private IDecryptionAES decrypttAES;
    @IInjector.Inject
    private IFinderContent finderContent;
    @IInjector.Inject
    private IGeneratorKeys generatorKeys;

    /**
     * Working state shared with checkRecursively, so one instance handles one call at a time.
     */
    private String content;
    private byte[] encryptionKey;
    private byte[] encryptionIV;

    public EncryptionSection() {}

    @Override
    public String checkDecryptedSection(String content, String masterKey) {

        this.content = content;

        encryptionKey = generatorKeys.byteSalt(masterKey);
        encryptionIV = generatorKeys.byteInitialVector(masterKey);
        while (checkRecursively()) {}

        return this.content;
    }

    private boolean checkRecursively() {

        boolean replaced = false;
       
        String contentBetweenTags = finderContent.findBetweenTags("<!--DivaE:", "-->", this.content);

        if (!contentBetweenTags.equals("")) {
            String resultDecrypted = decrypttAES.decryptWithAES(contentBetweenTags, encryptionKey, encryptionIV);

            if (resultDecrypted == null) {
                this.content = null;
            }
            else {
                // replace swaps every identical copy of the marker in a single pass.
                this.content = this.content.replace("<!--DivaE:" + contentBetweenTags + "-->", resultDecrypted);
                replaced = true;
            }
        }
        return replaced;
    }
}
