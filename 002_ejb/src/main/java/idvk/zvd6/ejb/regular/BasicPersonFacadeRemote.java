/*
 * Remote business view of the facade: lookup by id, a full listing, the name, phone and room
 * searches each with an active variant, the position and IDKO searches, and the distinct ou list.
 */
package idvk.zvd6.ejb.regular;

import java.util.List;

import javax.ejb.Remote;

@Remote
public interface BasicPersonFacadeRemote {

    BasicPerson find(Object id);

    List<BasicPerson> findAll();

    List<BasicPerson> findByFirstnameLastnameOu(String firstname, String lastname, String ou);

    List<BasicPerson> findActiveFirstnameLastnameOu(String firstname, String lastname, String ou);

    List<BasicPerson> findByPhoneNumber(String number);

    List<BasicPerson> findActivePhoneNumber(String number);

    List<BasicPerson> findByRoomNumber(String number);

    List<BasicPerson> findActiveRoomNumber(String number);

    List<BasicPerson> findActivePosition(String firstname, String lastname, String ou, String position);

    List<String> findOuList();

    List<BasicPerson> findActiveIdkoFirstnameLastnameOu(String firstname, String lastname, String ou);
}
