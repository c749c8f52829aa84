package com.sun.web.admin.util;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Vector;

/**
 * One element or attribute of a parsed XML configuration file.
 *
 * An element's attributes are child nodes too, marked as attributes; its
 * other children are the nested elements, in document order.
 */
public class XmlNode {

    private XmlNode parent_;
    private String name_;
    private String value_;
    private String comment_;    // comment written before the element, or ""
    private int line_;          // line of the file the node was read from, 0 for a new node
    private boolean attribute_ = false;
    private Vector children_ = new Vector();

    /**
     * Creates an element node. It is not added to parent: use addChild.
     *
     * @param parent  the element that holds this node, or null
     * @param name    element name
     * @param value   text content
     * @param comment comment written before the element, or ""
     * @param line    line of the file the node was read from, 0 for a new node
     */
    public XmlNode(XmlNode parent, String name, String value, String comment, int line) {
        parent_ = parent;
        name_ = name;
        value_ = value;
        comment_ = comment;
        line_ = line;
    }

    /**
     * Creates a node and appends it to the children of this element.
     *
     * @param isAttribute true for an attribute, false for a nested element
     * @return the new node
     */
    public XmlNode addChild(String name, String value, String comment, int line,
                            boolean isAttribute) {
        XmlNode node = new XmlNode(this, name, value, comment, line);
        node.attribute_ = isAttribute;
        addChild(node);
        return node;
    }

    /**
     * Appends a node to the children of this element.
     */
    public void addChild(XmlNode node) {
        node.parent_ = this;
        children_.add(node);
    }

    /**
     * Removes a child node.
     */
    public void removeChild(XmlNode node) {
        children_.remove(node);
    }

    /**
     * Returns the value of the named attribute.
     *
     * @param name attribute name
     * @param def  value returned when there is no such attribute
     */
    public String getString(String name, String def) {
        XmlNode node = findChildNode(name);
        if (node != null && node.attribute_) {
            return node.value_;
        }
        return def;
    }

    /**
     * Sets the named attribute, adding it when it is missing.
     */
    public void setString(String name, String value) {
        XmlNode node = findChildNode(name);
        if (node != null) {
            node.value_ = value;
        } else {
            addChild(name, value, "", 0, true);
        }
    }

    /**
     * Returns the first child (attribute or element) of that name, or null.
     */
    public XmlNode findChildNode(String name) {
        for (int i = 0; i < children_.size(); i++) {
            XmlNode node = (XmlNode)children_.get(i);
            if (node.name_.equals(name)) {
                return node;
            }
        }
        return null;
    }

    /**
     * Returns the first child element of that name whose attribute attr has
     * that value, or null.
     */
    public XmlNode findChildNode(String name, String attr, String value) {
        Iterator ite = iterate(name);
        while (ite.hasNext()) {
            XmlNode node = (XmlNode)ite.next();
            if (node.getString(attr, "").equals(value)) {
                return node;
            }
        }
        return null;
    }

    public XmlNode getParent() {
        return parent_;
    }

    public String getValue() {
        return value_;
    }

    public void setValue(String value) {
        value_ = value;
    }

    public String getName() {
        return name_;
    }

    /**
     * Iterates over the children of that name.
     */
    public Iterator iterate(String name) {
        Vector v = new Vector();
        for (int i = 0; i < children_.size(); i++) {
            XmlNode node = (XmlNode)children_.get(i);
            if (node.name_.equals(name)) {
                v.add(node);
            }
        }
        return v.iterator();
    }

    /**
     * Iterates over all children, attributes included.
     */
    public Iterator iterate() {
        return new Vector(children_).iterator();
    }

    /**
     * Returns this node, or else its first descendant element, of that name.
     */
    public XmlNode findConfig(String name) {
        if (name_.equals(name)) {
            return this;
        }
        for (int i = 0; i < children_.size(); i++) {
            XmlNode node = (XmlNode)children_.get(i);
            if (node.attribute_ == false) {
                XmlNode found = node.findConfig(name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Writes this element as XML: attributes as attributes, nested elements
     * indented below it.
     *
     * @param out    where to write
     * @param indent nesting level; each level indents by two spaces
     */
    public void writexml(PrintWriter out, int indent) {
        StringBuffer pad = new StringBuffer();
        for (int i = 0; i < indent; i++) {
            pad.append("  ");
        }
        if (comment_ != null && comment_.length() > 0) {
            out.println(pad + "<!--" + comment_ + "-->");
        }
        StringBuffer sb = new StringBuffer().append(pad).append('<').append(name_);
        Vector elements = new Vector();
        for (int i = 0; i < children_.size(); i++) {
            XmlNode node = (XmlNode)children_.get(i);
            if (node.attribute_) {
                sb.append(' ').append(node.name_).append("=\"")
                  .append(escape(node.value_)).append('"');
            } else {
                elements.add(node);
            }
        }
        boolean hasText = value_ != null && value_.length() > 0;
        if (elements.isEmpty() && !hasText) {
            out.println(sb.append("/>"));
            return;
        }
        sb.append('>');
        if (hasText) {
            sb.append(escape(value_));
        }
        if (elements.isEmpty()) {
            out.println(sb.append("</").append(name_).append('>'));
            return;
        }
        out.println(sb);
        for (int i = 0; i < elements.size(); i++) {
            ((XmlNode)elements.get(i)).writexml(out, indent + 1);
        }
        out.println(pad + "</" + name_ + ">");
    }

    private static String escape(String s) {
        StringBuffer sb = new StringBuffer();
        String str = String.valueOf(s);
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
