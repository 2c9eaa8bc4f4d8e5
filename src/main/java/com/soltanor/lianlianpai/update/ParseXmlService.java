/*
 * Parses an XML stream with the platform DOM parser. It flattens the root element's direct child
 * elements into a map from tag name to trimmed text, so callers read values such as
 * map.get("url").
 */
package com.soltanor.lianlianpai.update;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 解析服务器的 version.xml：&lt;update&gt; 的子元素（version、name、url）按标签名存入 map。
 */
public class ParseXmlService {

    public HashMap<String, String> parseXml(InputStream inStream) throws Exception {
        HashMap<String, String> map = new HashMap<String, String>();
        // Malformed XML makes parse throw, and the exception goes to the caller. This method never
        // closes inStream, so the caller owns it.
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inStream).getDocumentElement();
        NodeList children = root.getChildNodes();
        // Only direct children of the root are visited. The ELEMENT_NODE check skips the
        // whitespace text and comment nodes between tags.
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                // A repeated tag name overwrites the earlier entry, so the last one wins.
                // getTextContent also gathers the text of any nested elements.
                map.put(node.getNodeName(), node.getTextContent().trim());
            }
        }
        return map;
    }
}
