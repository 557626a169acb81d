/*
 * Exposes person lookups as a stateless SOAP web service. Each find method checks its arguments,
 * asks the remote person facade for BasicPerson records, and passes every record through factory.
 * factory builds a SinglePerson, adds the mail address and display name from the remote mail bean,
 * and then blanks personal fields for one unit through filtern. findFreeThumb takes a separate
 * path: it queries the persistence context directly for image rows that have a matching release
 * entry.
 */
package de.pelberel.bka.freeforall;

import idvk.zvd6.ejb.regular.BasicPerson;
import idvk.zvd6.ejb.regular.BasicPersonFacadeRemote;
import idvk.zvd6.emailretriever.Email;
import idvk.zvd6.emailretriever.EmailBeanRemote;

import java.util.ArrayList;
import java.util.List;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

@WebService()
@Stateless()
public class People {
    
/**
 * Remote mail lookup, used only in factory to fill in the mail address and display name by
 * employee number.
 */
@EJB
private EmailBeanRemote emailBean;

/**
 * Used only by findFreeThumb; the person searches go through the facade instead.
 */
@PersistenceContext
private EntityManager em;
    
/**
 * Source of BasicPerson records for every find method.
 */
@EJB
private BasicPersonFacadeRemote basicPersonFacade;

    /**
     * Width that findFreeThumb left-pads the employee number to when it builds its image key.
     */
    static final private int REQUIRED_NUMBER_OF_DIGITS_IN_EMPLOYEENUMBER = 6;

    @WebMethod(operationName = "findEmployeenumber")
    public SinglePerson findEmployeenumber(@WebParam(name = "employeenumber") Integer employeenumber) {
        // A null number returns null without a lookup; otherwise factory turns a null record into
        // null.
        if (employeenumber != null) {
            BasicPerson b = basicPersonFacade.find(employeenumber);
            return factory(b);
        }
        return null;
    }

    @WebMethod(operationName = "findString")
    public List<SinglePerson> findString(@WebParam(name = "firstname") String firstname, @WebParam(name = "lastname") String lastname, @WebParam(name = "ou") String ou) {
        // Any argument containing % makes the call return null, so callers cannot pass their own
        // wildcard pattern; null arguments pass this check and go to the facade unchanged.
        if (
            (firstname != null && firstname.contains("%"))
            || (lastname != null && lastname.contains("%"))
            || (ou != null && ou.contains("%"))
        ) {
            return null;
        }
        List<SinglePerson> l = new ArrayList();
        // A null collection from the facade makes the loop throw; the catch turns that into the
        // empty list returned below.
        try {
            for (BasicPerson tmp : basicPersonFacade.findByFirstnameLastnameOu(firstname, lastname, ou)) {
                l.add(factory(tmp));
            }
        } catch (NullPointerException npe) {
            //Findet keinen, hat Collection auf null
        }
        return l;
    }

    @WebMethod(operationName = "findRoom")
    public List<SinglePerson> findRoom(@WebParam(name = "room") String room) {
        // Unlike findString, a null room is rejected as well: both null and a % pattern return
        // null.
        if (room != null && !room.contains("%")) {
            List<SinglePerson> l = new ArrayList();
            try {
                for (BasicPerson tmp : basicPersonFacade.findByRoomNumber(room)) {
                    l.add(factory(tmp));
                }
            } catch (NullPointerException npe) {}
            return l;
        }
        return null;
    }


    @WebMethod(operationName = "findPhone")
    public List<SinglePerson> findPhone(@WebParam(name = "phone") String phone) {
        // Same rule as findRoom: a null phone or one containing % returns null, and a null facade
        // result gives an empty list.
        if (phone != null && !phone.contains("%")) {
            List<SinglePerson> l = new ArrayList();
            try {
                for (BasicPerson tmp : basicPersonFacade.findByPhoneNumber(phone)) {
                    l.add(factory(tmp));
                }
            } catch (NullPointerException npe) {}
            return l;
        }
        return null;
    }


    /**
     * Same argument checks and null handling as findString, but uses the facade's active-only
     * query.
     */
    @WebMethod(operationName = "findActiveString")
    public List<SinglePerson> findActiveString(@WebParam(name = "firstname") String firstname, @WebParam(name = "lastname") String lastname, @WebParam(name = "ou") String ou) {
        if (
                (firstname != null && firstname.contains("%"))
            || (lastname != null && lastname.contains("%"))
            || (ou != null && ou.contains("%"))
        ) {
            return null;
        }
        List<SinglePerson> l = new ArrayList();
        try {
            for (BasicPerson tmp : basicPersonFacade.findActiveFirstnameLastnameOu(firstname, lastname, ou)) {
                l.add(factory(tmp));
            }
        } catch (NullPointerException npe) {}
        return l;
    }

    @WebMethod(operationName = "findActiveRoom")
    public List<SinglePerson> findActiveRoom(@WebParam(name = "room") String room) {
        // Mirrors findRoom, using the active-only room query.
        if (room != null && !room.contains("%")) {
            List<SinglePerson> l = new ArrayList();
            try {
                for (BasicPerson tmp : basicPersonFacade.findActiveRoomNumber(room)) {
                    l.add(factory(tmp));
                }
            } catch (NullPointerException npe) {}
            return l;
        }
        return null;
    }


    @WebMethod(operationName = "findActivePhone")
    public List<SinglePerson> findActivePhone(@WebParam(name = "phone") String phone) {
        // Mirrors findPhone, using the active-only phone query.
        if (phone != null && !phone.contains("%")) {
            List<SinglePerson> l = new ArrayList();
            try {
                for (BasicPerson tmp : basicPersonFacade.findActivePhoneNumber(phone)) {
                    l.add(factory(tmp));
                }
            } catch (NullPointerException npe) {}
            return l;
        }
        return null;
    }

    
    @WebMethod(operationName = "findFreeThumb")
    public List<Bilder2> findFreeThumb(@WebParam(name = "employeenumber") Integer employeenumber) {
        // Schluessel: "bk" + mit Nullen aufgefuellte Personalnummer
        StringBuilder key = new StringBuilder(String.valueOf(employeenumber));
        while (key.length() < REQUIRED_NUMBER_OF_DIGITS_IN_EMPLOYEENUMBER) key.insert(0, "0");
        // For example, employee number 123 becomes 000123 and then bk000123; a number with six or
        // more digits is neither padded nor cut.
        key.insert(0, "bk");
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<Bilder2> cq = cb.createQuery(Bilder2.class);
        Root<Bilder2> bilder = cq.from(Bilder2.class);
        Predicate bilderKey = cb.equal(bilder.get("bkkey"), key.toString());
        // A second root makes this a cross join of image and release rows: both must carry the
        // same key, and the release's freigabe value must equal the image's flag.
        Root<Etbfreigabe> freigabe = cq.from(Etbfreigabe.class);
        Predicate freigabeKey = cb.equal(freigabe.get("bkkey"), key.toString());
        Predicate freigabeFlag = cb.equal(freigabe.get("freigabe"), bilder.get("flag"));
        cq.where(
            cb.and(
                bilderKey,
                freigabeKey,
                freigabeFlag
            )
        );
        // Only image rows are returned; an image that matches several release rows appears once
        // per match.
        cq.select(bilder);
        return em.createQuery(cq).getResultList();
    }


    /**
     * Converts a facade record into the web result; a null record gives null. The mail bean is
     * queried with the record id, and when it returns nothing, mail and display name stay unset.
     */
    private SinglePerson factory(BasicPerson b) {
        if (b != null) {
            SinglePerson sp = SinglePerson.factory(b);
            Email e = emailBean.byEmployeenumber(b.getId());
            if ( e != null) {
                sp.setMail(e.getEmail());
                sp.setDisplayName(e.getDisplayName());
            }
            // Filtering runs last so that the mail address and display name just filled in are
            // blanked as well.
            filtern(sp);
            return sp;
        }
        return null;
    }

    // Personen aus ZD36 werden nur ohne persoenliche Angaben herausgegeben
    private void filtern(SinglePerson p) {
        // The OU prefix is matched case-insensitively, so zd36 and ZD36 are both filtered. Last
        // name, OU and phone numbers are kept; the room list is cleared in place because getRoom
        // returns the object's own collection.
        if (p.getOu().toUpperCase().startsWith("ZD36") ) {
            p.setAcademicTitle("");
            p.setAdditionalInfo("");
            p.setDisplayName("");
            p.setFirstname("");
            p.setGender(' ');
            p.setMail("");
            p.setNameAffix("");
            p.getRoom().clear();
            p.setSpecialAssignmentType("");
            // The real employee number is replaced by the fixed value -66.
            p.setEmployeenumber(-66);
        }
    }




}//class People
