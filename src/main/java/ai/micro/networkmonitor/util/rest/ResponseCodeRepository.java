package ai.micro.networkmonitor.util.rest;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;

/**
 * This Class has responses related to services for example :- requestbody.missing, internalServerError ,header.apikey etc.....
 */
public class ResponseCodeRepository {

    /**
     * Holds the response codes by id
     */
    private static Map<String, ResponseCode> responseCodesById;

    /**
     * Holds the response codes by code
     */
    private static Map<Integer, ResponseCode> responseCodesByCode;

    /**
     * Holds all response codes
     */
    private static List<ResponseCode> responseCodes;

    /**
     * Loads response codes from the given classpath file, adds the default codes and caches all the loaded response
     * codes.
     */
    @SneakyThrows
    public static void initialize(String filePath) {

        ObjectMapper objectMapper = new ObjectMapper();

        ClassLoader classLoader = ResponseCodeRepository.class.getClassLoader();

        // The file is read from the classpath, not the file system. It is UTF-8 JSON holding a
        // list of ResponseCode objects.
        final String json = IOUtils.resourceToString(filePath, StandardCharsets.UTF_8, classLoader);

        List<ResponseCode> responseCodes = objectMapper.readValue(json, new TypeReference<List<ResponseCode>>() {
        });

        // Defaults are appended after the file's entries. In both maps a default therefore
        // replaces any loaded code with the same id or code value, while the list keeps both.
        responseCodes.addAll(defaultCodes);

        // New maps are built on each call, so calling again replaces the earlier lookups rather
        // than merging with them.
        responseCodesById = new HashMap<>();
        responseCodesByCode = new HashMap<>();

        responseCodes.forEach(rc -> responseCodesById.put(rc.getId(), rc));
        responseCodes.forEach(rc -> responseCodesByCode.put(rc.getCode(), rc));

        ResponseCodeRepository.responseCodes = responseCodes;
    }

    /**
     * Returns a list of all response codes.
     * 
     * @return response codes
     */
    public static List<ResponseCode> getResponseCodes() {
        return responseCodes;
    }

    /**
     * Finds response code by id.
     * 
     * @param id The id.
     * @return The Response Code.
     */
    public static ResponseCode findById(String id) {
        // Returns null for an unknown id. Before initialize runs the map is null, and this throws
        // NullPointerException.
        return responseCodesById.get(id);
    }

    /**
     * Finds response code by code.
     * 
     * @param code The code.
     * @return The Response Code.
     */
    public static ResponseCode findByCode(Integer code) {
        return responseCodesByCode.get(code);
    }

    /**
     * Response codes that are always added to the ones loaded from the response-codes file.
     */
    private static List<ResponseCode> defaultCodes = new ArrayList<>();

    static {
        defaultCodes.add(new ResponseCode("internalServerError", 5001, "Internal server error"));
        defaultCodes.add(new ResponseCode("requestbody.missing", 5002, "Request body is missing"));
        defaultCodes.add(new ResponseCode("header.apikey", 5003, "Missing header parameter 'X-Api-Key'"));
    }

}
