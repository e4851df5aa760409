/*
 * Implements MiniBodyService by keeping each body as a text file named by its id, through one
 * static CachingTextFileFacade built from PortletConfiguration when the class loads. Create and
 * update pass the text through HtmlProtector.protect before storing, while copy stores the fetched
 * contents unchanged. Failures other than a missing file are logged and rethrown wrapped in
 * AppianException.
 */
package com.torneno.ap2.p.mini.services.body;

import com.torneno.ap2.PortletConfiguration;
import com.torneno.ap2.htmleditor.HtmlProtector;
import com.torneno.exceptions.AppianException;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.portal.portlets.miniwebsite.MiniBodyService;
import com.torneno.util.CachingTextFileFacade;

import java.io.FileNotFoundException;

import org.apache.log4j.Logger;

public class MiniBodyServiceFileImpl implements MiniBodyService {
    
    private final static Logger LOG = Logger.getLogger(MiniBodyServiceFileImpl.class);

    /**
     * Built once at class load, so an exception thrown by createFacade surfaces as a class
     * initialization error rather than an AppianException.
     */
    private static CachingTextFileFacade _facade = createFacade();
    
    private static CachingTextFileFacade createFacade() {
        
        PortletConfiguration config = (PortletConfiguration) ConfigurationFactory.getConfiguration(PortletConfiguration.class);
        Integer maxCount = config.getMiniCacheMaxFileCount();
        Long maxBytes = config.getMiniCacheMaxByteCount();
        Long secondsToLive = config.getMiniCacheMaxLifeInSeconds();
        
        String writePrepend = config.getMiniPrependWrite();
        String readPrepend = config.getMiniPrependRead();
        
        return new CachingTextFileFacade(maxCount, maxBytes, secondsToLive, writePrepend, readPrepend);
    }
    
    @Override
    public String readWebsiteBody(String id_) throws AppianException {
        
        try {
            // A missing file is logged only as a warning and null is returned, so callers must
            // handle a null body.
            return _facade.fetchFile(id_);
        } 
        catch (FileNotFoundException e) {
            LOG.warn("File associated with the content of the mini website was not available. File:" + id_, e);
            return null;
        }
        catch (Exception e) {
            LOG.error("An errror occurred while reading the content of a mini website from file: " + id_, e);
            throw new AppianException(e);
        }
    }

    public void createWebsiteBody(String id_, String text_) throws AppianException { 
        try {
            // Identical to updateWebsiteBody: both protect the text and store it under the given
            // id.
            _facade.storeFile(id_, HtmlProtector.protect(text_));
        }
        catch (Exception e) {
            LOG.error("An errror occurred while writing into the content of a mini website in file: " + id_, e);
            throw new AppianException(e);
        }
    }

    @Override
    public void updateWebsiteBody(String id_, String text_) throws AppianException {
        try {
            _facade.storeFile(id_, HtmlProtector.protect(text_));
        }
        catch (Exception e) {
            LOG.error("An errror occurred while updating the content of a mini website in file: " + id_, e);
            throw new AppianException(e);
        }
    }

    @Override
    public void copyWebsiteBody(String newId_, String oldId_) throws FileNotFoundException, AppianException {
        try {
            // The stored contents are copied as they are, without running HtmlProtector again.
            String contents = _facade.fetchFile(oldId_);
            _facade.storeFile(newId_, contents);
        }
        catch (FileNotFoundException fnfe) {
            LOG.error(fnfe, fnfe);
            throw fnfe;
        }
        catch (Exception e) {
            LOG.error("An errror occurred while copying the content of a mini website (file: " + oldId_ + ") " +
                    "to the another (file: " + newId_ + ")", e);
            throw new AppianException(e);
        }
    }

    @Override
    public void deleteWebsiteBody(String id_) throws AppianException {
        try {
            // Any exception from removal, checked or runtime, is logged and wrapped in
            // AppianException.
            _facade.removeFile(id_);
        }
        catch (Exception e) {
            LOG.error("An error occurred while deleting the content of a mini website from file: " + id_, e);
            throw new AppianException(e);
        }
    }

}
