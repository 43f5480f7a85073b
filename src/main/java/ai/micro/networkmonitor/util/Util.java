/*
 * Static helpers for number conversion, JSON text and defaulting.
 */
package ai.micro.networkmonitor.util;

import com.fasterxml.jackson.databind.ObjectMapper;

import lombok.SneakyThrows;

public class Util {

    public static ObjectMapper objectMapper = new ObjectMapper();
    public static Integer convertToInt(String value) {
        // Throws NumberFormatException for null or non-numeric text.
        return Integer.parseInt(value);
    }

    public static Long convertToLong(Integer value) {
        // A null value throws NullPointerException.
        return value.longValue();
    }

    @SneakyThrows
    public static String stringifyJson(Object data){
        return objectMapper.writeValueAsString(data);
    }

    public static Integer normalizeOffset(Integer offset){
        // A null offset becomes 0, so paging starts at the first row.
        return offset != null ? offset : 0;
    }

}
