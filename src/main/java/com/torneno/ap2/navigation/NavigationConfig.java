package com.torneno.ap2.navigation;

import com.torneno.common.ArrayUtil;
import com.torneno.suiteapi.portal.NavigationButton;
import com.torneno.suiteapi.portal.NavigationMenu;
import com.torneno.util.BundleUtils;
import com.torneno.util.JAXBUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.List;
import java.util.ResourceBundle;

import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.log4j.Logger;

/**
 * Root of the navigation configuration XML model.
 *
 */
@XmlRootElement
@XmlType( propOrder = { "appianVersion", "buttons", "menus" } )
public class NavigationConfig
{
    private static final Logger LOG = Logger.getLogger( NavigationConfig.class );
    
    private String appianVersion;
    private NavigationButton[] buttons;
    private NavigationMenu[] menus;

    /**
     * @return NavigationConfig created from the InputStream.
     */
    public static NavigationConfig createFromStream( InputStream is_ ) throws IOException
    {
        if ( is_ == null )
        {
            throw new IllegalArgumentException( "Cannot instantiate a NavigationConfig from a null InputStream." );
        }
        
        NavigationConfig config;
        try
        {
            config = (NavigationConfig) JAXBUtils.unmarshal( is_, NavigationConfig.class );
        }
        finally
        {
            is_.close();
        }
        
        return config;
    }
    
    @XmlElementWrapper( name = "menus" )
    @XmlElement( name = "menu" )
    public NavigationMenu[] getMenus()
    {
        return menus;
    }

    public void setMenus( NavigationMenu[] menus_ )
    {
        menus = menus_;
    }

    @XmlElementWrapper( name = "buttons" )
    @XmlElement( name = "button" )
    public NavigationButton[] getButtons()
    {
        // Determine if the labels are using the messages.properties loading scheme via a resource bundle
        // (corresponding to text.jsp.framework.header) by looking up the label from the bundle
        // and setting localized to true if it exists.
        if(headerBundle == null){
            headerBundle = BundleUtils.getBundle(HEADER_BUNDLE_LOCATION);
            if(headerBundle == null){
                LOG.error("NavigationConfig ["+ HEADER_BUNDLE_LOCATION + "] could not be read.");
            }
        }
        
        // if there are no buttons then return an empty button array
        if ( buttons == null )
        {
            return new NavigationButton[0];
        }

        // for each label determine if a corresponding bundle label exists
        // set localized to either true or false
        for(NavigationButton button:buttons){
            if(button != null){
                String label = button.getLabel();
                button.setLabelLocalized((label != null && headerBundle != null && headerBundle.containsKey(label)));
            }else{
                LOG.error("NavigationButton is unexpectedly null");
            }
        }
        
        return buttons;
    }

    public void setButtons( NavigationButton[] buttons_ )
    {
        buttons = buttons_;
    }
    
    public String getAppianVersion()
    {
        return appianVersion;
    }

    public void setAppianVersion( String version_ )
    {
        appianVersion = version_;
    }
    
    /**
     * Merges the buttons and menus of toMerge_ into this instance. Any buttons and menus
     * not present in this instance will be added to the array of buttons and menus.
     * 
     * @param toMerge_
     */
    public void merge(NavigationConfig toMerge_)
    {
        boolean updated = false;

        NavigationButton[] baseButtons = toMerge_.getButtons();
        List updatedButtons = ArrayUtil.asList( getButtons() );
        
        for ( int i = 0; i < baseButtons.length; i++ )
        {
            NavigationButton baseButton = baseButtons[i];
            if ( baseButton != null && !updatedButtons.contains( baseButton ) )
            {
                updatedButtons.add( i, baseButton );
                updated = true;
            }
        }
        
        NavigationMenu[] baseMenus = toMerge_.getMenus();
        List updatedMenus = ArrayUtil.asList( getMenus() );
        
        for ( int i = 0; baseMenus != null && i < baseMenus.length; i++ )
        {
            if ( !updatedMenus.contains( baseMenus[i] ) )
            {
                updatedMenus.add( i, baseMenus[i] );
                updated = true;
            }
        }
        
        if ( updated )
        {
            setButtons( (NavigationButton[]) updatedButtons.toArray( new NavigationButton[updatedButtons.size()] ) );
            setMenus( (NavigationMenu[]) updatedMenus.toArray( new NavigationMenu[updatedMenus.size()] ) );
        }
    }
    
    public String toXml(boolean includeXmlDeclaration_) {
        try {
            StringWriter writer = new StringWriter();
            Marshaller m = JAXBUtils.createMarshaller(this.getClass());
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            m.setProperty(Marshaller.JAXB_FRAGMENT, !includeXmlDeclaration_);
            m.marshal(this, writer);
            return writer.toString();
        } catch (Exception e) {
            throw new RuntimeException("Failed to marshall object.", e);
        }
    }

    //Framework header resource bundle
    private static final String HEADER_BUNDLE_LOCATION = "text.jsp.framework.header";
    private static ResourceBundle headerBundle;
}
