/*
 * Remote view with read access only: find by id, findAll and the active-person search.
 */
package idvk.zvd6.ejb.lms;

import java.util.List;

import javax.ejb.Remote;

@Remote
public interface LmsBasicPersonFacadeRemote {

    LmsBasicPerson find(Object id);

    List<LmsBasicPerson> findAll();
    
    List<LmsBasicPerson> findActiveFirstnameLastnameOu(
            String firstname, String lastname, String ou);
}
