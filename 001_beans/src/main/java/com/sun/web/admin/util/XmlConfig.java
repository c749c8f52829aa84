package com.sun.web.admin.util;

import java.io.File;
import java.util.Iterator;
import java.util.Stack;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Parses an XML configuration file into a tree of XmlNode objects.
 *
 * External DTDs are never read: a DOCTYPE may name a file that is not there.
 */
public class XmlConfig extends DefaultHandler2 {

    private String file_;
    private String vtag_;
    private String val_;
    private XmlNode root_ = null;

    // parse state
    private Stack nodes_ = new Stack();     // open elements, innermost on top
    private Stack texts_ = new Stack();     // their text so far
    private StringBuffer comment_ = new StringBuffer();
    private Locator locator_ = null;

    /**
     * @param file the XML file to parse
     */
    public XmlConfig(String file) {
        this(file, null, null);
    }

    /**
     * @param file the XML file to parse
     * @param vtag when not null, parseConfig returns the first element of this name...
     * @param val  ...whose "id" attribute is val
     */
    public XmlConfig(String file, String vtag, String val) {
        file_ = file;
        vtag_ = vtag;
        val_ = val;
    }

    /**
     * Parses the file.
     *
     * @return the document's root element, or the element chosen by vtag and val
     *         (null when there is none)
     * @exception Exception when the file cannot be read or parsed
     */
    public XmlNode parseConfig() throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        SAXParser parser = factory.newSAXParser();
        parser.setProperty("http://xml.org/sax/properties/lexical-handler", this);
        parser.parse(new File(file_), this);

        if (vtag_ != null && val_ != null) {
            root_ = findNode(root_, vtag_, val_);
        }
        return root_;
    }

    /**
     * Returns the first element of that name in the parsed tree, or null.
     */
    public XmlNode findConfig(String name) {
        return (root_ == null) ? null : root_.findConfig(name);
    }

    private static XmlNode findNode(XmlNode node, String name, String id) {
        if (node.getName().equals(name) && id.equals(node.getString("id", null))) {
            return node;
        }
        Iterator ite = node.iterate();
        while (ite.hasNext()) {
            XmlNode found = findNode((XmlNode)ite.next(), name, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public void setDocumentLocator(Locator locator) {
        locator_ = locator;
    }

    public void startElement(String uri, String localName, String qName, Attributes attrs) {
        XmlNode parent = nodes_.isEmpty() ? null : (XmlNode)nodes_.peek();
        int line = (locator_ == null) ? 0 : locator_.getLineNumber();
        XmlNode node = new XmlNode(parent, qName, "", comment_.toString(), line);
        comment_.setLength(0);
        for (int i = 0; i < attrs.getLength(); i++) {
            node.addChild(attrs.getQName(i), attrs.getValue(i), "", line, true);
        }
        if (parent == null) {
            root_ = node;
        } else {
            parent.addChild(node);
        }
        nodes_.push(node);
        texts_.push(new StringBuffer());
    }

    public void characters(char[] ch, int start, int length) {
        if (!texts_.isEmpty()) {
            ((StringBuffer)texts_.peek()).append(ch, start, length);
        }
    }

    public void endElement(String uri, String localName, String qName) {
        XmlNode node = (XmlNode)nodes_.pop();
        node.setValue(texts_.pop().toString().trim());
    }

    /**
     * Keeps a comment for the element that follows it. Comments before the
     * document element are the file's header, which its writer writes anew.
     */
    public void comment(char[] ch, int start, int length) {
        if (!nodes_.isEmpty()) {
            comment_.append(ch, start, length);
        }
    }
}
