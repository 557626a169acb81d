/*
 * Local business view of the facade, offering removal, lookup by id, a full listing and the
 * unfiltered name, phone and room searches.
 */
package idvk.zvd6.ejb.regular;

import java.util.List;

import javax.ejb.Local;

@Local
public interface BasicPersonFacadeLocal {

    void remove(BasicPerson basicPerson);

    BasicPerson find(Object id);

    List<BasicPerson> findAll();

    List<BasicPerson> findByFirstnameLastnameOu(String firstname, String lastname, String ou);

    List<BasicPerson> findByPhoneNumber(String number);

    List<BasicPerson> findByRoomNumber(String number);
}
