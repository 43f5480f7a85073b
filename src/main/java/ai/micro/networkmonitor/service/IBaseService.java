/*
 * Generic CRUD contract over Object, so each implementation casts requests to its own DTO type.
 */
package ai.micro.networkmonitor.service;

public interface IBaseService {

    public Object addDetails(Object objDto);

    public Object listAll(Integer offset, Integer limit, String searchKey);

    public Object listDetails(Long id);

    public Object updateDetails(Long id, Object objDto);

    public void deleteDetails(Long id);
}
