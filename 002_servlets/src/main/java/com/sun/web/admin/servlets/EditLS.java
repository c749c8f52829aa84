/*
 * Handles edits to one listen socket. GET forwards to the edit page. POST copies each submitted
 * field onto a ListenSocket initialized for the instance and id, checks the protocol family, and
 * then writes the instance's SERVER node through writeToXmlFile. ListenSockets is initialized
 * before and after that write so the two counts from getNumSecurityEnabled can be compared, and a
 * change between zero and non-zero updates the Security variable through MagObj. A failed check
 * redirects back to editls.jsp with the submitted values, and success goes to listls.jsp.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.ListenSocket;
import com.sun.web.admin.beans.ListenSockets;
import com.sun.web.admin.beans.MagObj;
import com.sun.web.admin.util.ValidateUtil;
import com.sun.web.admin.util.XmlNode;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class EditLS extends AdminServlet {

    private static final String EDITLS_JSP_URI = "editls.jsp";
    private static final String LISTLS_JSP_URI = "listls.jsp";

    /**
     * Initialize this servlet.
     */
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    /**
     * Process the HTTP Get request.
     */
    protected void getExecute(HttpSession session, HttpServletRequest request,
        HttpServletResponse response)
        throws ServletException, IOException {
        
        // GET does no processing of its own. It forwards the unchanged request to editls.jsp, so
        // the page sees the same parameters.
        RequestDispatcher rd = request.getRequestDispatcher(EDITLS_JSP_URI);
        rd.forward(request, response);
    }

    /**
     * Process the HTTP Post request.
     */
    protected void postExecute(HttpSession session, HttpServletRequest request,
        HttpServletResponse response)
        throws ServletException, IOException {

        String INSTANCE_NAME = request.getParameter("INSTANCE_NAME");
        String id = request.getParameter("id");
        ListenSocket ls = new ListenSocket();
        ListenSockets lss = new ListenSockets();
        XmlNode serverNode;

        // All three loads share one catch. A failure in any of them ends the POST with a
        // ServletException before any field is set.
        try {
            serverNode = AdminConfig.getInstance(sRoot,INSTANCE_NAME);
            ls.init(sRoot,INSTANCE_NAME,id);
            lss.init(sRoot,INSTANCE_NAME);
        } catch (Exception e) {
            throw new ServletException(e);
        }

        // This is taken before any change and is true when the count is one or more. It is
        // compared with a second count taken after the write.
        boolean initSecurityEnabled = lss.getNumSecurityEnabled() > 0;


        // Every field below follows the same rule: a parameter missing from the request leaves
        // that setting alone, and only a present one calls its setter.
        String ip = request.getParameter("ip");
        if ( ip != null) 
           ls.setIp(ip);

        // Check first whether the IP is an IPv6 address
        boolean bIpv6 = true;
        if (ip == null || ip.indexOf(":") == -1) {
            bIpv6 = false;
        }

        String port = request.getParameter("port");
        if ( port != null) 
           ls.setPort(port);

        String servername = request.getParameter("servername");
        if ( servername != null) 
           ls.setServerName(servername);

        String defaultvs = request.getParameter("defaultvs");
        if ( defaultvs != null) 
           ls.setDefaultVsId(defaultvs);

        String servercertnickname = request.getParameter("servercertnickname");
        if ( servercertnickname != null) 
           ls.setServerCertNickname(servercertnickname);

        String clientauth = request.getParameter("clientauth");
        if ( clientauth != null) 
           ls.setClientAuthEnabled(ValidateUtil.isTrue(clientauth));

        String ssl2 = request.getParameter("ssl2");
        if ( ssl2 != null) 
           ls.setSsl2Enabled(ValidateUtil.isTrue(ssl2));

        // If defaultssl2ciphers is present, whatever its value, the default set is chosen and the
        // per-cipher lists are ignored.
        String defaultCiphers = request.getParameter("defaultssl2ciphers");
        if ( defaultCiphers != null) {
           ls.setDefaultSsl2Ciphers();
        } else {
           String[] knownssl2ciphers = request.getParameterValues
              ("knownssl2ciphers");
           String[] enabledssl2ciphers = request.getParameterValues
              ("enabledssl2ciphers");
           // Both lists must be present, or cipher states stay as they are. Each known cipher is
           // enabled if it also appears in the enabled list and disabled otherwise. For example,
           // known {A,B,C} with enabled {B} enables B and disables A and C. Names found only in
           // the enabled list are ignored.
           if ( knownssl2ciphers != null && enabledssl2ciphers != null) {
              // The map serves only as a set for membership tests, and its Boolean values are
              // never read.
              HashMap hm = new HashMap(enabledssl2ciphers.length);
              for (int i = 0 ; i < enabledssl2ciphers.length; i++)
                 hm.put(enabledssl2ciphers[i],Boolean.TRUE);
              for (int i = 0; i < knownssl2ciphers.length; i++) {
                 if (hm.containsKey(knownssl2ciphers[i]))
                    ls.enableSsl2Cipher(knownssl2ciphers[i]);
                 else
                    ls.disableSsl2Cipher(knownssl2ciphers[i]);
              }
           }
        }

        String ssl3 = request.getParameter("ssl3");
        if ( ssl3 != null) 
           ls.setSsl3Enabled(ValidateUtil.isTrue(ssl3));

        String tls = request.getParameter("tls");
        if ( tls != null) 
           ls.setTlsEnabled(ValidateUtil.isTrue(tls));

        // The variable is reused, so from here it holds the SSL3/TLS value. That is why the
        // redirect URL reads defaultssl2ciphers from the request again.
        defaultCiphers = request.getParameter("defaultssl3tlsciphers");
        if ( defaultCiphers != null) {
           ls.setDefaultSsl3TlsCiphers();
        } else {
           String[] knownssl3ciphers = request.getParameterValues
              ("knownssl3tlsciphers");
           String[] enabledssl3ciphers = request.getParameterValues
              ("enabledssl3tlsciphers");
           // This applies the same known/enabled rule as the SSL2 block, using the SSL3/TLS
           // setters.
           if ( knownssl3ciphers != null && enabledssl3ciphers != null) {
              HashMap hm = new HashMap(enabledssl3ciphers.length);
              for (int i = 0 ; i < enabledssl3ciphers.length; i++)
                 hm.put(enabledssl3ciphers[i],Boolean.TRUE);
              for(int i = 0; i < knownssl3ciphers.length; i++) {
                 if (hm.containsKey(knownssl3ciphers[i]))
                    ls.enableSsl3TlsCipher(knownssl3ciphers[i]);
                 else
                    ls.disableSsl3TlsCipher(knownssl3ciphers[i]);
              }
           }
        }

        String tlsrollback = request.getParameter("tlsrollback");
        if ( tlsrollback != null) 
           ls.setTlsRollbackEnabled(ValidateUtil.isTrue(tlsrollback));

        String security = request.getParameter("security");
        if ( security != null) 
           ls.setSecurityEnabled(ValidateUtil.isTrue(security));

        String acceptorthreads = request.getParameter("acceptorthreads");
        if ( acceptorthreads != null) {
           // A value that is not a number falls back to one thread, so "abc" gives 1. Any parsed
           // integer, including zero or a negative one, is passed through as it is.
           int nthreads = 1;
           try {
              nthreads = Integer.parseInt(acceptorthreads);
           } catch (NumberFormatException e) {
              nthreads = 1;
           }
           ls.setNumAcceptorThreads(nthreads);
        }
        
        String family = request.getParameter("family");
        if ( family != null) {
           ls.setFamily(family.trim());
        }

        //
        // Redirect target used when returning an error; each value is URL-encoded
        //
        String saveLastRedirectRequest = new StringBuffer().append(EDITLS_JSP_URI).append("?id="+enc(id)).append("&ip="+enc(ip)).append("&port="+enc(port)).
        append("&servername="+enc(servername)).append("&defaultvs="+enc(defaultvs)).append("&servercertnickname="+enc(servercertnickname)).
        append("&clientauth="+enc(clientauth)).append("&ssl2="+enc(ssl2)).append("&defaultssl2ciphers="+ enc(request.getParameter("defaultssl2ciphers"))).
        append("&ssl3="+enc(ssl3)).append("&tls="+enc(tls)).append("&defaultssl3tlsciphers="+enc(defaultCiphers)).append("&tlsrollback="+enc(tlsrollback)).
        append("&security="+enc(security)).append("&acceptorthreads="+enc(acceptorthreads)).append("&family="+enc(family)).toString();

        // if family is set, it needs to be inet, inet6 or nca
        // if the IP address is in IPv6 format then family needs to be inet6
        if ( (family != null) && !family.equals("") ) {
            // An empty or missing family skips both checks. Only the exact, case-sensitive strings
            // inet, inet6 and nca are accepted.
            if ( !family.equals("inet") && !family.equals("inet6") && !family.equals("nca") ) {
                // Returning here means writeToXmlFile and the Security update never run for this
                // request.
                returnError("Protocol Family is restricted to inet, inet6, nca",saveLastRedirectRequest);
                return;
            }
            // For example ip "::1" with family "inet" is rejected. An address without a colon may
            // use any of the three families.
            if ( bIpv6 && !family.equals("inet6") ) {
                returnError("for IP address with \":\" separator, the only valid protocol family is inet6",saveLastRedirectRequest);
                return;
            }
        }

        // Ok, we should write the changes out to disk now!
        writeToXmlFile(serverNode.findConfig("SERVER"), request); 

        try {
            // ListenSockets is initialized again after the write so its count can be compared with
            // the one taken before the changes.
            lss.init(sRoot,INSTANCE_NAME);
        } catch (Exception e) {
            throw new ServletException(e);
        }
        boolean finalSecurityEnabled = lss.getNumSecurityEnabled() > 0;
        // Security is changed only when the result flips. A count of 0 before and 1 after turns it
        // on, while 2 before and 1 after leaves it alone.
        if (finalSecurityEnabled != initSecurityEnabled) {
            // We need to tweak the "Security" module in magnus.conf
            MagObj thisMagObj = new MagObj();
            try {
                thisMagObj.init(sRoot,INSTANCE_NAME);
            } catch (Exception e) {
                throw new ServletException(e);
            }
            if ( finalSecurityEnabled ) {
                thisMagObj.set_mag_var("Security","on");
            } else {
                thisMagObj.set_mag_var("Security","off");
            }
            try {
                // If dump fails, a ServletException is thrown after writeToXmlFile has already
                // run, so the XML change stays in place.
                thisMagObj.dump();
            } catch (Exception e) {
                throw new ServletException(e);
            }
        }

        // The success text is looked up by key through AdminConfig rather than written inline.
        String ok =  AdminConfig.getMessage(sRoot,"SuccessEditLS1"); 
        returnSuccess(ok,LISTLS_JSP_URI);
    }

    /**
     * Encodes a value for the query string of the return URL. A missing value
     * is sent as the text "null".
     */
    private static String enc(String value) throws IOException {
        // String.valueOf avoids a NullPointerException. UTF-8 form encoding turns a space into "+"
        // and "&" into "%26", so each value stays inside its own query parameter.
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }
}
