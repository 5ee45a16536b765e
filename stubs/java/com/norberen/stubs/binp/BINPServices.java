/*
 * Stand-in for the remote COBOL server (see BINPServer): the programs it runs out of the box.
 * Each computes its reply from the parameters it is sent.
 */
package com.norberen.stubs.binp;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class BINPServices {

    /** UPPER(text...): every text parameter is upper-cased (returned when passed by reference). */
    public static class UpperCase implements BINPService {
        public int call(BINPServer.CallContext context, List<BINPParameter> parameters) throws BINPServiceException {
            for (BINPParameter p : parameters)
                upper(p);
            return 0;
        }

        private void upper(BINPParameter p) {
            switch (p.type) {
            case BINPServer.TYPE_UTF8:
            case BINPServer.TYPE_UTF8_CONSTANT:
                p.setString(p.getString().toUpperCase());
                break;
            case BINPServer.TYPE_OPAQUE:
                p.setString(text(p).toUpperCase());
                break;
            case BINPServer.TYPE_STRUCTURE:
            case BINPServer.TYPE_ARRAY:
                for (BINPParameter e : p.getElements())
                    upper(e);
                break;
            default:
            }
        }
    }

    /** ADD(a, b, result): result (by reference) = a + b, in result's own type. */
    public static class Add implements BINPService {
        public int call(BINPServer.CallContext context, List<BINPParameter> parameters) throws BINPServiceException {
            if (parameters.size() != 3)
                throw new BINPServiceException("ERRAPP", 181, "ADD takes 3 parameters, got " + parameters.size());
            setNumber(parameters.get(2), number(parameters.get(0)).add(number(parameters.get(1))));
            return 0;
        }
    }

    /** COUNTER(increment, total): adds increment to the session's total and returns it in total. */
    public static class Counter implements BINPService {
        public int call(BINPServer.CallContext context, List<BINPParameter> parameters) throws BINPServiceException {
            if (parameters.size() != 2)
                throw new BINPServiceException("ERRAPP", 181, "COUNTER takes 2 parameters, got " + parameters.size());
            BigDecimal total = (BigDecimal) context.getSessionState().get("COUNTER");
            total = (total == null ? BigDecimal.ZERO : total).add(number(parameters.get(0)));
            context.getSessionState().put("COUNTER", total);
            setNumber(parameters.get(1), total);
            return total.intValue();
        }
    }

    /** PUT(key, value): stores value under key (in the open transaction, if any). */
    public static class Put implements BINPService {
        public int call(BINPServer.CallContext context, List<BINPParameter> parameters) throws BINPServiceException {
            if (parameters.size() != 2)
                throw new BINPServiceException("ERRAPP", 181, "PUT takes 2 parameters, got " + parameters.size());
            context.put(text(parameters.get(0)).trim(), text(parameters.get(1)));
            return 0;
        }
    }

    /** GET(key, value): value (by reference) receives what is stored under key; rc 1 if nothing. */
    public static class Get implements BINPService {
        public int call(BINPServer.CallContext context, List<BINPParameter> parameters) throws BINPServiceException {
            if (parameters.size() != 2)
                throw new BINPServiceException("ERRAPP", 181, "GET takes 2 parameters, got " + parameters.size());
            String value = context.get(text(parameters.get(0)).trim());
            parameters.get(1).setString(value == null ? "" : value);
            return value == null ? 1 : 0;
        }
    }

    /** CASA_Console_Msg(message): writes the (NUL-terminated) message to the server console. */
    public static class ConsoleMessage implements BINPService {
        public int call(BINPServer.CallContext context, List<BINPParameter> parameters) throws BINPServiceException {
            for (BINPParameter p : parameters) {
                String message = text(p);
                int end = message.indexOf('\0');
                context.writeConsole(end == -1 ? message : message.substring(0, end));
            }
            return 0;
        }
    }

    static String text(BINPParameter p) {
        if (p.value instanceof byte[])
            return new String((byte[]) p.value, StandardCharsets.ISO_8859_1);
        return p.getString();
    }

    static BigDecimal number(BINPParameter p) throws BINPServiceException {
        try {
            if (p.value instanceof Character || p.value instanceof Boolean)
                throw new NumberFormatException();
            return new BigDecimal(text(p).trim());
        } catch (RuntimeException e) {
            throw new BINPServiceException("ERRAPP", 181, "Not a number: " + p.value);
        }
    }

    static void setNumber(BINPParameter p, BigDecimal v) throws BINPServiceException {
        switch (p.type) {
        case BINPServer.TYPE_SHORT: p.value = v.shortValue(); break;
        case BINPServer.TYPE_INT: p.value = v.intValue(); break;
        case BINPServer.TYPE_LONG: p.value = v.longValue(); break;
        case BINPServer.TYPE_DOUBLE: p.value = v.doubleValue(); break;
        case BINPServer.TYPE_FLOAT: p.value = v.floatValue(); break;
        case BINPServer.TYPE_BYTE: p.value = v.byteValue(); break;
        case BINPServer.TYPE_DECIMAL: p.value = v; break;
        case BINPServer.TYPE_BIGINT: p.value = v.toBigInteger(); break;
        case BINPServer.TYPE_UTF8:
        case BINPServer.TYPE_UTF8_CONSTANT:
        case BINPServer.TYPE_OPAQUE:
            p.setString(v.toPlainString());
            break;
        default:
            throw new BINPServiceException("ERRAPP", 181, "Can not hold a number: type " + p.type);
        }
    }
}
