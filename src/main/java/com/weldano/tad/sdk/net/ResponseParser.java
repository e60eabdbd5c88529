/*
 * A single shared SAX handler copies the text of every Cookie element in an XML string into a
 * TextValue. parse stores the target, resets captureState and runs a namespace-aware parser with
 * this object as its content handler. startElement and endElement look up handlers by local name,
 * and the Cookie handlers turn capturing on and off; characters appends text only while capturing
 * is on. listener and captureState live on the one instance, so a parse must not start while
 * another is running.
 */
package com.weldano.tad.sdk.net;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.TextValue;

/**
 * Parser capturing the text of the Cookie element.
 * 
 */
public class ResponseParser extends DefaultHandler 
{
    /**
     * Both maps are keyed by element local name; each lookup that finds a handler calls handle
     * with null.
     */
    private Map startHandlers = new HashMap();    
    private Map endHandlers = new HashMap();
    /**
     * 1 while inside a Cookie element and -1 otherwise.
     */
    private int captureState = -1;
    private TextValue listener;
    private static final ResponseParser INSTANCE = new ResponseParser();
    
    
    private ResponseParser()
    {   
        // Only Cookie has handlers, so all other elements are passed over.
        startHandlers.put("Cookie", new StartCaptureHandler(this));
        endHandlers.put("Cookie", new StopCaptureHandler(this));
    }
    
    public static final ResponseParser getInstance()
    {
        return INSTANCE;
    }
    
    final void startCapture()
    {
        this.captureState = 1;
    }
    
    final void stopCapture()
    {
    	this.captureState = -1;
    }
    
    /**
     * Text is appended to the value already held by out, so two Cookie elements, as in
     * <r><Cookie>ab</Cookie><Cookie>c</Cookie></r>, leave "abc" in out.
     */
    public void parse(String in, TextValue out)
    {
        this.listener = out;
        // a parse that failed inside a Cookie element must not leave capturing on
        stopCapture();
        
        try
        {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // With namespace awareness, localName carries the bare element name that the handler
            // maps are keyed by.
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            // external entities are never loaded
            reader.setEntityResolver(new EntityResolver()
            {
                @Override
                public InputSource resolveEntity(String publicId, String systemId)
                {
                    return new InputSource(new StringReader(""));
                }
            });
            reader.setContentHandler(this);
            reader.parse(new InputSource(new StringReader(in)));
            
        }
        catch (Throwable t)
        {
            // Any failure, malformed XML included, is logged here and not thrown; out keeps
            // whatever text was captured before the failure.
            Logger.error("E0074: failed to parse data:", t);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
    {
        // SAX may deliver one element's text in several chunks, and each chunk is appended to the
        // value.
        switch (this.captureState)
        {
        case 1:
            // A null current value counts as empty, so the first chunk starts the value.
            this.listener.setValue((this.listener.getValue() == null ? "" : this.listener.getValue())
                    + String.valueOf(ch, start, length));
        default:
            break;
        }
    }

    @Override
    public void endElement(String uri, String localName, String name)
    {
        ElementHandler handler = (ElementHandler) this.endHandlers
                .get(localName);
        
        if (handler != null)
        {
            handler.handle(null);
        }
    }

    @Override
    public void startElement(String uri, String localName, String name,
            Attributes attributes)
    {
        ElementHandler handler = (ElementHandler) this.startHandlers
                .get(localName);
        
        if (handler != null)
        {
            handler.handle(null);
        }
    }
}
