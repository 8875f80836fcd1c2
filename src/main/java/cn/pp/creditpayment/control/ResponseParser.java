package cn.pp.creditpayment.control;

import cn.pp.creditpayment.global.ResponseData;

import java.util.ArrayList;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds one ResponseData for each item element, taking its code from the
 * attribute and its message and handler from the child text.
 */
public class ResponseParser extends DefaultHandler {

	private Stack tagStack = new Stack();
	private ArrayList items = new ArrayList();
	private ResponseData currentItem;	
	
	public ArrayList getItems() {
		return items;
	}

	/**
	 * The tag stack shows which element the text belongs to. Text inside any other tag is ignored.
	 * The parser may hand one text over in several chunks, so they are joined, and the whole is
	 * trimmed when its element ends.
	 */
	public void characters(char[] ch, int start, int length) {
		String strContent = new String(ch, start, length);
		if (strContent != null) {
			String currentTag = (String)(tagStack.peek());
			if (currentTag.equals("message")) {
				currentItem.resultMessage = (currentItem.resultMessage == null ? "" : currentItem.resultMessage) + strContent;
			}
			else if (currentTag.equals("handler")) {
				currentItem.resultData = (currentItem.resultData == null ? "" : currentItem.resultData) + strContent;
			}
		}
	}

	public void endDocument() {
		;
	}

	public void endElement(String namespaceURI, String localName, String qName) {
		tagStack.pop();
		
		if (localName.equals("message") && currentItem.resultMessage != null) {
			currentItem.resultMessage = currentItem.resultMessage.trim();
		}
		else if (localName.equals("handler") && currentItem.resultData != null) {
			currentItem.resultData = currentItem.resultData.trim();
		}
		if (localName.equals("item")) {
			items.add(currentItem);
		}
	}

	public void startDocument() {
		;
	}

	/**
	 * The local name is pushed for every element so that endElement can pop it in matching order.
	 */
	public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) {
		if (localName.equals("item")) {
			currentItem = new ResponseData();
			
			String strCode = attrs.getValue("code");
			currentItem.resultCode = strCode;
		}
		
		tagStack.push(localName);
	}
}
