/*
 * Fetches an XML news feed from a URL and turns each Item under the first News element into a JSON
 * object with title, date, description and link. ParseXML drives the flow: getDomElement parses
 * the URL into a DOM, then GetJson builds one object per Item, reading each child tag through
 * getValue and getElementValue. The parsed document stays in _doc between calls. If the feed
 * cannot be parsed, ParseXML returns null instead of an empty array.
 */
package com.obronex.danfossburnerscanner;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class RssParser {

	private final String KEY_ITEM = "Item"; 
	private final String KEY_title = "Title";
	private final String KEY_pubdate = "PubDate";
	private final String KEY_text = "Text";
	private final String KEY_image = "Image";
	private final String KEY_link = "Link";

	/**
	 * Holds the document from the latest ParseXML call, or null if that parse failed.
	 */
	private Document _doc = null;


	private String getValue(Element item, String str) {		
		
		// Only the first matching tag is read; a missing tag gives "" because item(0) returns
		// null.
		String value = getElementValue(item.getElementsByTagName(str).item(0));

		// Double quotes become single quotes, so He said "hi" becomes He said 'hi'.
		value = value.replace("\"", "'");

		return value;
	}

	/**
	 * Returns the first child that is text or CDATA, skipping other node kinds; gives "" for a
	 * null node, a node with no children, or a node with neither kind.
	 */
	private final String getElementValue( Node elem ) {
		Node child;

		if( elem != null){
			if (elem.hasChildNodes()){
				for( child = elem.getFirstChild(); child != null; child = child.getNextSibling() ){
					if( child.getNodeType() == Node.TEXT_NODE  ){
						return child.getNodeValue();
					}
					if( child.getNodeType() == Node.CDATA_SECTION_NODE  ){
						return child.getNodeValue();
					}
				}
			}
		}
		return "";
	}

	private Document getDomElement(String url) {

		Document doc = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory
				.newInstance();
		// do not resolve external entities from the remote feed
		dbf.setExpandEntityReferences(false);
		try {
			// This Xerces feature rejects any DOCTYPE; a parser that lacks it throws here, and the
			// exception is ignored so parsing still goes ahead.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		}
		catch (ParserConfigurationException e) {
		}
		try {
			// parse(String) treats the argument as a URI and fetches it; any parse or I/O failure
			// leaves doc null.
			doc = dbf.newDocumentBuilder().parse(url);
		} 
		catch (ParserConfigurationException e) {
		} 
		catch (SAXException e) {
		} 
		catch (IOException e) {
		}


		return doc;
	}

	/**
	 * Maps the tags Title, PubDate, Text and Link to the keys title, date, description and link; a
	 * JSONException keeps whatever keys were already set.
	 */
	private JSONObject GetJson(Element e)
	{
		JSONObject JO = new JSONObject();

		try {

			JO.put("title", getValue(e, KEY_title));
			JO.put("date", getValue(e, KEY_pubdate));
			JO.put("description", getValue(e, KEY_text));
			JO.put("link", getValue(e, KEY_link));

		} catch (JSONException ex) {

			ex.printStackTrace();

		}

		return JO;
	}

	public JSONArray ParseXML(String url)
	{
		_doc = getDomElement(url);
		if(_doc != null)
		{
			JSONArray array = new JSONArray();

			// Only Items inside the first News element are collected.
			NodeList nl = ((Element) _doc.getElementsByTagName("News").item(0)).getElementsByTagName(KEY_ITEM);

			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				array.put(GetJson(e));
			}

			return array;

		}
		return null;
	}
}
