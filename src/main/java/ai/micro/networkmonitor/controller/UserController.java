package ai.micro.networkmonitor.controller;

import ai.micro.networkmonitor.dto.request.user.UpdateUserDataRequest;
import ai.micro.networkmonitor.dto.response.user.UserDataResponse;
import ai.micro.networkmonitor.service.UserService;
import ai.micro.networkmonitor.util.rest.RestResponse;
import ai.micro.networkmonitor.util.rest.RestResponseFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller class for handling user-related operations.
 *
 */
@RestController
@RequestMapping("api/v1/userData")
public class UserController {

    /**
     * Service class for user-related operations.
     */
    @Autowired
    private UserService userService;

    /**
     * It contains end points to:
     * - get User Data
     *
     * @param username the user whose data is requested.
     * @return response of ResponseEntity<RestResponse<Object>> type.
     */
    @GetMapping
    public ResponseEntity<RestResponse<Object>> getUserData(@RequestParam("username") String username) {
        UserDataResponse response = userService.getUserData(username);
        return RestResponseFactory.createResponse(response, "user.data", HttpStatus.OK);
    }

    /**
     * It contains end points to:
     * - update User Data
     *
     * @param updateUserDataRequest contains details to be updated.
     * @return response of ResponseEntity<RestResponse<Object>> type.
     */
    @PutMapping
    public ResponseEntity<RestResponse<Object>> updateUserData(@RequestBody UpdateUserDataRequest updateUserDataRequest) {
        Object response = userService.updateUserData(updateUserDataRequest);
        return RestResponseFactory.createResponse(response, "user.data.updated", HttpStatus.OK);
    }

}
