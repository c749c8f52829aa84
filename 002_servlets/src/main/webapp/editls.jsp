<%-- Form for a listen socket, posted to EditLS. EditLS sends the fields back in the query
     string when a change is refused, and they are filled in again. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%!
    static final String[] FIELDS = {"INSTANCE_NAME", "id", "ip", "port", "servername",
        "defaultvs", "servercertnickname", "clientauth", "ssl2", "ssl3", "tls", "tlsrollback",
        "security", "acceptorthreads", "family"};

    static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
%>
<html>
<head><title>Edit Listen Socket</title></head>
<body>
<form method="post" action="EditLS">
<table>
<% for (int i = 0; i < FIELDS.length; i++) { %>
<tr><td><%= FIELDS[i] %></td>
<td><input type="text" name="<%= FIELDS[i] %>" value="<%= escape(request.getParameter(FIELDS[i])) %>"></td></tr>
<% } %>
</table>
<input type="submit" value="OK">
</form>
</body>
</html>
