/*
 * Parses an XML reply with SAX into a flat map holding the text of five elements: ResultCode,
 * ResultDesc, ReturnDataType, ReturnData and cus_id. startDocument resets the map, characters adds
 * text for the current element, and endElement trims that text and clears the current element.
 * When ReturnDataType's text is XmlString, the text of a later ReturnData element is gathered in a
 * separate string and stored when that element ends. endDocument passes the map to the
 * xmlHandlerFinish hook, which a subclass can override, and getResult returns the same map.
 */
package com.teltario.zenboControl;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CallbackXMLHandler extends DefaultHandler {
    HashMap<String,String> result;
    HashMap<String,String> resultReturnData;
    /**
     * Local name of the element whose text is being read; it is null after any end tag and empty
     * before the first start tag, so text outside a named element is ignored.
     */
    private String positionMark = "";
    /**
     * Set once ReturnDataType's text reads XmlString, and cleared when ReturnData ends.
     */
    boolean isReturnDataXmlString;
    private String retrunDataString ="";

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        result = new HashMap<>();
        isReturnDataXmlString =false;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Starting ReturnData in XmlString mode restarts the gathered text.
        if(localName.equals("ReturnData") && isReturnDataXmlString == true){
            resultReturnData = new HashMap<>();
            retrunDataString ="";
        }
        // A repeated element keeps only its last text, as its pieces are joined below.
        result.remove(localName);
        positionMark = localName;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        String messageTemp = (new String(ch , start , length)).trim();
        if(positionMark != null && positionMark.length()>0){
            if(positionMark.equals("ReturnData") && this.isReturnDataXmlString == true){
                retrunDataString +=messageTemp;
            }else if(positionMark.equals("ResultCode") ||positionMark.equals("ResultDesc")
                    ||positionMark.equals("ReturnDataType") ||positionMark.equals("ReturnData")
                    || positionMark.equals("cus_id")){
                // SAX may split one text node across calls, for example around an entity, so the
                // untrimmed pieces are joined and the whole is trimmed when the element ends.
                String before = result.get(positionMark);
                result.put(positionMark, (before == null ? "" : before) + new String(ch, start, length));
            }
        }
        // Checked on every text chunk of ReturnDataType, so the mode turns on as soon as the
        // joined text trims to XmlString; ReturnDataType must come before ReturnData for the mode
        // to affect it.
        if(positionMark != null && positionMark.equals("ReturnDataType")&&result.containsKey("ReturnDataType")) {
           if( result.get("ReturnDataType").trim().equals("XmlString")){
                isReturnDataXmlString = true;
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
       // In XmlString mode the gathered text becomes the ReturnData entry, and the mode ends.
       if(localName.equals("ReturnData") && this.isReturnDataXmlString ==true){
           isReturnDataXmlString = false;
           result.put(localName ,retrunDataString);
           retrunDataString ="";
        }
        // Trims the joined pieces, so "  OK  " is stored as "OK".
        if(result.containsKey(localName))
            result.put(localName, result.get(localName).trim());
        positionMark = null;
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
        xmlHandlerFinish(result);
    }

    public void xmlHandlerFinish(HashMap hashmap){

    }
    public  HashMap<String,String> getResult(){
        return result;
    }
}
