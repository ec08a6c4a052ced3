/*
 * One message of the event channel, in the text form of a SIP message: a start line (a request's
 * method and target, or a response's status), header lines, a blank line and the body; lines end
 * with a line feed (a carriage return before it is accepted when reading). Requests
 * carry a Message-Id; a response repeats its request's.
 */
package com.evrizo.mobile.android.eventchannel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventMessage {
    private static final String MESSAGE_ID = "Message-Id";

    private final String method;
    private final String target;
    private int status;
    private String reason = "";
    private final List<String[]> headers = new ArrayList<>();
    private String body = "";

    private EventMessage(String method, String target, int status) {
        this.method = method;
        this.target = target;
        this.status = status;
    }

    public static EventMessage createRequest(String method, String target) {
        EventMessage message = new EventMessage(method, target, 0);
        message.addHeader(MESSAGE_ID, UUID.randomUUID().toString());
        return message;
    }

    /** A response to this request, with its message id. */
    public EventMessage createResponse(int status) {
        EventMessage response = new EventMessage(method, null, status);
        response.addHeader(MESSAGE_ID, getMessageId());
        return response;
    }

    public boolean isRequest() {
        return status == 0;
    }

    public String getMethod() {
        return method;
    }

    public int getStatus() {
        return status;
    }

    /** A response's status and the reason shown with it. */
    public void setStatus(int status, String reason) {
        this.status = status;
        this.reason = reason == null ? "" : reason;
    }

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public String getHeaderValue(String name) {
        for (String[] header : headers) {
            if (header[0].equalsIgnoreCase(name)) {
                return header[1];
            }
        }
        return null;
    }

    /** The header parsed as an address, or null when the message has none of that name. */
    public Header getHeader(String name) {
        String value = getHeaderValue(name);
        return value == null ? null : new Header(value);
    }

    public String getMessageId() {
        return getHeaderValue(MESSAGE_ID);
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body == null ? "" : body;
    }

    public String encode() {
        StringBuilder text = new StringBuilder(isRequest() ? method + " " + target : "STATUS " + status + " " + method + (reason.isEmpty() ? "" : " " + reason)).append("\n");
        for (String[] header : headers) {
            text.append(header[0]).append(": ").append(header[1]).append("\n");
        }
        return text.append("\n").append(body).toString();
    }

    /** Reads the text form; null when the start line is neither a request's nor a response's. */
    public static EventMessage decode(String text) {
        text = text.replace("\r\n", "\n");
        int end = text.indexOf("\n\n");
        String head = end < 0 ? text : text.substring(0, end);
        String[] lines = head.split("\n");
        String[] start = lines[0].split(" ", 4);
        EventMessage message;
        if (start.length >= 3 && start[0].equals("STATUS")) {
            message = new EventMessage(start[2], null, Integer.parseInt(start[1]));
            message.reason = start.length == 4 ? start[3] : "";
        } else if (start.length >= 2) {
            message = new EventMessage(start[0], lines[0].substring(start[0].length() + 1), 0);
        } else {
            return null;
        }
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                message.headers.add(new String[]{lines[i].substring(0, colon).trim(), lines[i].substring(colon + 1).trim()});
            }
        }
        message.setBody(end < 0 ? "" : text.substring(end + 2));
        return message;
    }

    /** An address header: "Display Name" <sip:user@domain;param=v>;param=v. */
    public static class Header {
        private static final Pattern ADDRESS = Pattern.compile("^\\s*(?:\"([^\"]*)\"\\s*)?<([^>]*)>(.*)$");
        private final String displayName;
        private final String uri;
        private final String parameters;

        Header(String value) {
            Matcher m = ADDRESS.matcher(value);
            if (m.matches()) {
                displayName = m.group(1);
                uri = m.group(2);
                parameters = m.group(3);
            } else {
                int semicolon = value.indexOf(';');
                displayName = null;
                uri = (semicolon < 0 ? value : value.substring(0, semicolon)).trim();
                parameters = semicolon < 0 ? "" : value.substring(semicolon);
            }
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getUri() {
            return uri;
        }

        /** The user part of the address: "sip:ann@example.org;gr=x" gives "ann@example.org". */
        public String getAddress() {
            String address = uri.startsWith("sip:") ? uri.substring(4) : uri;
            int semicolon = address.indexOf(';');
            return semicolon < 0 ? address : address.substring(0, semicolon);
        }

        public String getParameter(String name) {
            for (String parameter : parameters.split(";")) {
                int equals = parameter.indexOf('=');
                if (equals > 0 && parameter.substring(0, equals).trim().equalsIgnoreCase(name)) {
                    return parameter.substring(equals + 1).trim();
                }
            }
            return null;
        }
    }
}
