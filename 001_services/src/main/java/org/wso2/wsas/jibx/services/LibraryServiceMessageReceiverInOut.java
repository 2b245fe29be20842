/*
 * Turns an incoming SOAP request for the library service into a call on the service
 * implementation, and turns the result into a SOAP response envelope. invokeBusinessLogic picks a
 * receiver method from the dispatched operation name and passes it the first body element. The
 * receiver reads the request's child elements in a fixed order with a JiBX unmarshalling context,
 * calls the skeleton, and builds a response wrapper in the library types namespace. A static
 * initializer loads the JiBX binding factory once, along with the namespace index and prefix
 * tables that the receivers share. If the factory cannot be loaded, its error message is kept, and
 * any later attempt to unmarshal or marshal throws a RuntimeException carrying that message.
 */
package org.wso2.wsas.jibx.services;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.axiom.om.OMDataSource;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.description.AxisOperation;
import org.apache.axis2.jibx.JiBXDataSource;
import org.apache.axis2.receivers.AbstractInOutMessageReceiver;
import org.jibx.runtime.BindingDirectory;
import org.jibx.runtime.IBindingFactory;
import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IXMLReader;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.Utility;
import org.jibx.runtime.impl.StAXReaderWrapper;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Message receiver for the LibraryService operations.
 *
 */
public class LibraryServiceMessageReceiverInOut extends AbstractInOutMessageReceiver {

    public void invokeBusinessLogic(MessageContext msgContext, MessageContext newMsgContext)
            throws AxisFault {

        // Every exception thrown in this block, including AxisFaults from the receivers and the
        // "method not found" RuntimeException, leaves through AxisFault.makeFault below.
        try {

            // get the implementation class for the Web Service.
            // An implementation class that does not implement the skeleton interface fails this
            // cast, and the catch below turns the error into a fault.
            LibraryServiceSkeletonInterface skel =
                    (LibraryServiceSkeletonInterface) getTheImplementationObject(msgContext);
            //Out Envelop
            SOAPEnvelope envelope = null;
            //Find the axisOperation that has been set by the Dispatch phase.
            AxisOperation op = msgContext.getOperationContext().getAxisOperation();
            // The operation is normally set by the Axis2 dispatch phase, so a null here means the
            // request could not be matched to any operation.
            if (op == null) {
                throw new AxisFault("Operation is not located, if this is doclit style the SOAP-ACTION should specified via the SOAP Action to use the RawXMLProvider");
            }

            java.lang.String methodName;
            // The operation's local name becomes a Java identifier, so an operation named addBook
            // maps to the addBook branch. If the operation has no name, or no identifier comes
            // out, no branch runs and newMsgContext gets no envelope.
            if((op.getName() != null) && ((methodName = org.apache.axis2.util.JavaUtils.xmlNameToJavaIdentifier(op.getName().getLocalPart())) != null)){



  		if("addBook".equals(methodName)){
  		
  		envelope = addBookReceiver(
                                    msgContext.getEnvelope().getBody().getFirstElement() , skel, getSOAPFactory(msgContext));
  		} else 

  		if("getBook".equals(methodName)){
  		
  		envelope = getBookReceiver(
                                    msgContext.getEnvelope().getBody().getFirstElement() , skel, getSOAPFactory(msgContext));
  		} else 

		 {
			 // Any operation name other than the two handled here ends up as a fault through the
			 // catch below.
			 throw new RuntimeException("method not found");
		 }
		

            // The response envelope is set on the outgoing context, which is separate from the
            // request context.
            newMsgContext.setEnvelope(envelope);
            }

        } catch (Exception e) {
           throw AxisFault.makeFault(e);
        }

    }
    
    /**
	 * Map from array of namespace URIs to array of indexes into that
	 * array.
	 */
	private static final int[] bindingNamespaceIndexes;
	
	/**
	 * Map from array of namespace URIs to array of namespace prefixes.
	 */
	private static final String[] bindingNamespacePrefixes;
	
	/**
	 * Direct access to factory for general binding.
	 */
	private static final IBindingFactory bindingFactory;
	
	/**
	 * Message for failure creating binding factory instance. The reported
	 * problem is recorded so that it can be reported for use of the
	 * service, making the explicit operation methods unusable.
	 */
	private static final String bindingErrorMessage;
	
	
	/**
	 * A qualified type name in {namespace}:local form, which getBookReceiver passes to
	 * JiBXDataSource to choose the mapping used to marshal a Book.
	 */
	private static final String bookTypeName;
	
	
	
	/**
	 * Static initializer for direct single-threaded access. This extracts
	 * all the necessary information for this class from the JiBX binding
	 * definition.
	 */
	static {
		bookTypeName = "{http://jibx.wsas.wso2.org/library/types}:BookInformation";
		IBindingFactory factory = null;
		String message = null;
		try {
			// The Book class is used to look up its binding. Any failure is caught so that class
			// loading still succeeds, and the message is kept for later reporting.
			factory = BindingDirectory.getFactory(org.wso2.wsas.jibx.library.beans.Book.class);
		} catch (Exception e) {
			message = e.getMessage();
		}
		bindingFactory = factory;
		bindingErrorMessage = message;
		// With no factory, the namespace tables stay null, and only code that first checks
		// bindingFactory can run safely.
		String[] nsuris = factory == null ? null : factory.getNamespaces();
		int[] indexes = null;
		String[] prefixes = null;
		if (nsuris != null) {
			// Scans from the end for the XML Schema instance namespace. If it is missing, the loop
			// stops with xsiindex at -1.
			int xsiindex = nsuris.length;
			while (--xsiindex >= 0)
				if ("http://www.w3.org/2001/XMLSchema-instance".equals(nsuris[xsiindex]))
					break;
			// One slot is for the library types namespace, plus one for xsi if present. For
			// example, with four binding namespaces and xsi at index 3, the result is indexes {i,
			// 3} and prefixes {"", "xsi"}, where i is the types namespace's position.
			int nscount = 1;
			nscount += xsiindex < 0 ? 0 : 1;
			indexes = new int[nscount];
			prefixes = new String[nscount];
			// nsIndex throws IllegalArgumentException if the binding lacks this namespace. Because
			// that exception is not caught here, class initialization would fail.
			indexes[0] = nsIndex("http://jibx.wsas.wso2.org/library/types", nsuris);
			prefixes[0] = "";
			if (xsiindex >= 0) {
				indexes[1] = xsiindex;
				prefixes[1] = "xsi";
			}
		}
		bindingNamespaceIndexes = indexes;
		bindingNamespacePrefixes = prefixes;
	}
	
	
	/**
	 * @param uri namespace URI to find
	 * @param uris available namespace URIs
	 */
	private static int nsIndex(String uri, String[] uris) {
		for (int i = 0; i < uris.length; i++)
			if (uri.equals(uris[i]))
				return i;
		throw new IllegalArgumentException("Namespace " + uri +
			" not found in binding directory information");
	}
	
	
	/**
	 * @param factory
	 * @param wrapper
	 * @param nsuri namespace URI of wrapper
	 * @param nspref namespace prefix of wrapper
	 */
	private static void addMappingNamespaces(SOAPFactory factory,
		OMElement wrapper, String nsuri, String nspref) {
		// Maps each stored index back to its URI in the binding's namespace array, and pairs it
		// with the prefix at the same position in bindingNamespacePrefixes.
		String nss[] = bindingFactory.getNamespaces();
		for (int i = 0; i < bindingNamespaceIndexes.length; i++) {
			int index = bindingNamespaceIndexes[i];
			String uri = nss[index];
			String prefix = bindingNamespacePrefixes[i];
			// Skips the pair the wrapper already carries. Called with the types namespace and the
			// "" prefix, entry 0 is skipped and only the xsi entry, if any, is declared.
			if (!nsuri.equals(uri) || !nspref.equals(prefix))
				wrapper.declareNamespace(factory.createOMNamespace(uri, prefix));
		}
	}
	
	
	/**
	 * Create a new unmarshalling context for a given input parameter element.
	 * 
	 * @param param
	 * @throws JiBXException
	 */
	private static UnmarshallingContext getNewUnmarshalContext(OMElement param)
		throws JiBXException {
		
		// Reports the error saved by the static initializer instead of failing on a null factory.
		if(bindingFactory == null) {
			throw new RuntimeException(bindingErrorMessage);
		}
		UnmarshallingContext ctx = (UnmarshallingContext)
			bindingFactory.createUnmarshallingContext();
		// Reads the element without caching, so the OM tree for this element is not kept as it is
		// consumed.
		IXMLReader reader = new StAXReaderWrapper(
			param.getXMLStreamReaderWithoutCaching(), "SOAP-message", true);
		ctx.setDocument(reader);
		// Positions the context on the first start tag, the operation's wrapper element, which the
		// receivers then step into.
		ctx.toTag();
		return ctx;
	}
	
	
	/**
	 * Create element to contain marshalled form of object.
	 * 
	 * @param value
	 * @param factory
	 */
	private OMElement mappedChild(Object value, OMFactory factory) {
		// The value must be a JiBX-bound class, since its binding name is used to look up its
		// class index.
		IMarshallable mrshable = (IMarshallable)value;
		OMDataSource src = new JiBXDataSource(mrshable, bindingFactory);
		// The class index selects the matching element name and namespace from the factory's
		// parallel arrays. The element is created with an empty prefix and backed by the data
		// source.
		int index = bindingFactory.getClassIndexMap().get(mrshable.JiBX_getName());
		OMNamespace appns = factory.createOMNamespace(
			bindingFactory.getElementNamespaces()[index], "");
		return factory.createOMElement(src,
			bindingFactory.getElementNames()[index], appns);
	}
	
	
    /**
     * @param param
     * @throws AxisFault
     */
    private static Object fromOM(OMElement param, Class type, Map extraNamespaces) throws AxisFault {
        try {
			// Any failure during setup or unmarshalling is rethrown as an AxisFault carrying only
			// the original message.
			UnmarshallingContext ctx = getNewUnmarshalContext(param);
			return ctx.unmarshalElement(type);
		} catch (Exception e) {
			throw new AxisFault(e.getMessage());
		}
    }
    
       public SOAPEnvelope addBookReceiver(OMElement element, LibraryServiceSkeletonInterface skel, SOAPFactory factory) throws AxisFault{
    	SOAPEnvelope envelope = null;
    	try {
    	
    	
    
    	// The context starts on the addBook wrapper start tag, and next() moves past it so that
    	// isAt can test the first child.
    	UnmarshallingContext uctx = getNewUnmarshalContext(element);
		uctx.next();
	    /* get required element */
		java.lang.String type  = null;
		// Children must arrive in the order type, isbn, author, title. A missing or out-of-order
		// required element produces an AxisFault naming it.
		if (uctx.isAt("http://jibx.wsas.wso2.org/library/types", "type")) {
			type = uctx
				.parseElementText("http://jibx.wsas.wso2.org/library/types", "type");
		} else {
			throw new AxisFault("Missing required element"
				+ " {http://jibx.wsas.wso2.org/library/types}type");
		}
		
	     
	 	
	 	
	 	java.lang.String isbn = null;
	 	if (uctx.isAt("http://jibx.wsas.wso2.org/library/types", "isbn")) {
			isbn = uctx
				.parseElementText("http://jibx.wsas.wso2.org/library/types", "isbn");
		} else {
			throw new AxisFault("Missing required element"
				+ " {http://jibx.wsas.wso2.org/library/types}isbn");
		}
	     
	 	
	 	
	 	java.lang.String[] author = null;
		// Authors are optional and can repeat. The buffer starts at four slots, grows when a fifth
		// author arrives, and is afterwards trimmed to the number read, so zero authors gives an
		// empty array.
		java.lang.String[] authorItems = new java.lang.String[4];
	 	int index = 0;
		// The loop stops at the first element that is not an author, which must then be title.
		while (uctx.isAt("http://jibx.wsas.wso2.org/library/types", "author")) {
					if (index >= authorItems.length) {
		    	authorItems = (java.lang.String[])Utility.growArray(authorItems);
		   	}
		    authorItems[index++] = uctx
				.parseElementText("http://jibx.wsas.wso2.org/library/types", "author");
		}
		/* resize array to actual returned size */
		author = (java.lang.String[])Utility.resizeArray(index, authorItems);
		     
	 	
	 	
	 	java.lang.String title = null;
	 	if (uctx.isAt("http://jibx.wsas.wso2.org/library/types", "title")) {
			title = uctx
				.parseElementText("http://jibx.wsas.wso2.org/library/types", "title");
		} else {
			throw new AxisFault("Missing required element"
				+ " {http://jibx.wsas.wso2.org/library/types}title");
		}
     	
			//Create the SOAP envelope with the appropriate namespace
			envelope = factory.getDefaultEnvelope();
			OMElement wrapper;
        		// The response wrapper is built before the skeleton runs, so an exception from
        		// addBook escapes without an envelope being set.
        		wrapper = factory.createOMElement("addBookResponse", "http://jibx.wsas.wso2.org/library/types", "");
            		wrapper.declareDefaultNamespace("http://jibx.wsas.wso2.org/library/types");
            		wrapper.declareNamespace(factory.createOMNamespace("http://jibx.wsas.wso2.org/library/types", ""));
            		envelope.getBody().addChild(wrapper);
            	         
	    // With LibraryServiceSkeleton, the result is false when the isbn is already stored and the
	    // existing book is kept.
	    boolean result =
	                                                               skel.addBook(type, isbn, author, title);
	                       
                 
	    OMElement child;
	    child = factory.createOMElement("success",  "http://jibx.wsas.wso2.org/library/types", "");
		// The boolean is written as the text of the success element.
		child.setText(Utility.serializeBoolean(result));
		wrapper.addChild(child);
             return envelope;
        }
        catch (JiBXException e) {
       	 	// Only JiBX parse errors are caught here. AxisFaults for missing elements propagate
       	 	// unchanged.
       	 	throw AxisFault.makeFault(e);
        }
        
    }
            public SOAPEnvelope getBookReceiver(OMElement element, LibraryServiceSkeletonInterface skel, SOAPFactory factory) throws AxisFault{
    	SOAPEnvelope envelope = null;
    	try {
    	
    	
    
    	UnmarshallingContext uctx = getNewUnmarshalContext(element);
		// Same positioning as in addBookReceiver: next() steps from the getBook wrapper to its
		// isbn child.
		uctx.next();
	    /* get required element */
		java.lang.String isbn  = null;
		if (uctx.isAt("http://jibx.wsas.wso2.org/library/types", "isbn")) {
			isbn = uctx
				.parseElementText("http://jibx.wsas.wso2.org/library/types", "isbn");
		} else {
			throw new AxisFault("Missing required element"
				+ " {http://jibx.wsas.wso2.org/library/types}isbn");
		}
     	
			//Create the SOAP envelope with the appropriate namespace
			envelope = factory.getDefaultEnvelope();
			OMElement wrapper;
        		wrapper = factory.createOMElement("getBookResponse", "http://jibx.wsas.wso2.org/library/types", "");
            		wrapper.declareDefaultNamespace("http://jibx.wsas.wso2.org/library/types");
            		// Declares the binding's namespaces, such as xsi, on the wrapper so the
            		// marshalled book can use them.
            		addMappingNamespaces(factory, wrapper, "http://jibx.wsas.wso2.org/library/types", "");
            		envelope.getBody().addChild(wrapper);
            	         
	    org.wso2.wsas.jibx.library.beans.Book result =
	                                                               skel.getBook(isbn);
	            // An unknown isbn gives a null result, and the response is then an empty
	            // getBookResponse element.
	            if(result != null) {          
                 if(bindingFactory == null) {
		throw new RuntimeException(bindingErrorMessage);
	}
	// The book is marshalled through the BookInformation mapping as a "book" element in the types
	// namespace, using the shared namespace tables. The child's content comes from this data
	// source rather than from elements built here.
	OMDataSource src = new JiBXDataSource(result,
		bookTypeName, "book", "http://jibx.wsas.wso2.org/library/types", "",
		bindingNamespaceIndexes, bindingNamespacePrefixes, bindingFactory);
	OMNamespace appns = factory.createOMNamespace("http://jibx.wsas.wso2.org/library/types", "");
	OMElement child = factory.createOMElement(src, "book", appns);
	wrapper.addChild(child);
        }
             return envelope;
        }
        catch (JiBXException e) {
       	 	throw AxisFault.makeFault(e);
        }
        
    }
        /**
        * Collects the namespaces declared on the envelope, keyed by prefix.
        */
        private Map getEnvelopeNamespaces(SOAPEnvelope env){
        // Prefixes are the keys, so if two declarations share a prefix, the one iterated last
        // wins.
        Map returnMap = new HashMap();
        Iterator namespaceIterator = env.getAllDeclaredNamespaces();
        while (namespaceIterator.hasNext()) {
            OMNamespace ns = (OMNamespace) namespaceIterator.next();
            returnMap.put(ns.getPrefix(),ns.getNamespaceURI());
        }
        return returnMap;
    }
    
     private AxisFault createAxisFault(Exception e) {
        AxisFault f;
        // The cause is attached only when present. The message comes from the wrapping exception,
        // not from the cause.
        Throwable cause = e.getCause();
        if (cause != null) {
            f = new AxisFault(e.getMessage(), cause);
        } else {
            f = new AxisFault(e.getMessage());
        }

        return f;
    }
        
     

}
