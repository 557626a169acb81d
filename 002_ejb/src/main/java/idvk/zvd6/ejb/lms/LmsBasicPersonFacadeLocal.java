/*
 * Local view of the facade: lookup, listing, the active-person search and removal, but neither
 * create nor edit.
 */
package idvk.zvd6.ejb.lms;

import java.util.List;

import javax.ejb.Local;

@Local
public interface LmsBasicPersonFacadeLocal {
    void remove(LmsBasicPerson lmsBasicPerson);

    LmsBasicPerson find(Object id);

    List<LmsBasicPerson> findAll();
    
    List<LmsBasicPerson> findActiveFirstnameLastnameOu(
            String firstname, String lastname, String ou);
}
