/*
 * Stateless session bean that serves BasicPerson persistence and searches to the local and remote
 * views. The public searches only fix flags and delegate to three private criteria builders: one
 * for name, ou, position, not-left and IDKO filters, one for phone numbers and one for room
 * numbers. Each builder starts its optional clauses as always-true conjunctions and replaces one
 * only when its input is given. Results are distinct and sorted by lastname then firstname, and
 * the name builder narrows ou searches further in memory.
 */
package idvk.zvd6.ejb.regular;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.ListJoin;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.metamodel.EntityType;

@Stateless
public class BasicPersonFacade implements BasicPersonFacadeLocal, BasicPersonFacadeRemote {

    @PersistenceContext(unitName = "ZVD6-ejbPU")
    private EntityManager em;

    public void create(BasicPerson basicPerson) {
        em.persist(basicPerson);
    }

    public void edit(BasicPerson basicPerson) {
        em.merge(basicPerson);
    }

    /**
     * merge returns a managed copy of a possibly detached instance, which remove requires; the
     * cascades then remove the detail records as well.
     */
    @Override
    public void remove(BasicPerson basicPerson) {
        em.remove(em.merge(basicPerson));
    }

    /**
     * Gives null when no row has this id.
     */
    @Override
    public BasicPerson find(Object id) {
        return em.find(BasicPerson.class, id);
    }

    /**
     * There is no filter or ordering, so every person row comes back in database order.
     */
    @Override
    public List<BasicPerson> findAll() {
        CriteriaQuery<BasicPerson> cq = em.getCriteriaBuilder().createQuery(BasicPerson.class);
        cq.select(cq.from(BasicPerson.class));
        TypedQuery<BasicPerson> q = em.createQuery(cq);
        return q.getResultList();
    }

    /**
     * Inner join on assigned, so persons without that record are excluded; the type must contain
     * IDKO anywhere in it.
     */
    private Predicate idkoPerson(CriteriaBuilder cb, Root<BasicPerson> basic, EntityType<BasicPerson> BasicPerson_) {
        Join<BasicPerson, AssignmentPerson> idkoJoin
            = basic.join(BasicPerson_.getSingularAttribute("assigned", AssignmentPerson.class));
        return cb.like(idkoJoin.<String>get("type"), "%IDKO%");
    }

    /**
     * Inner join on special, so persons without that record are excluded; keeps rows whose leaving
     * is null or falls on or after the database's current date.
     */
    private Predicate hasNotLeft(CriteriaBuilder cb, Root<BasicPerson> basic, EntityType<BasicPerson> BasicPerson_) {
        Join<BasicPerson, SpecialPerson> leavingJoin
            = basic.join(BasicPerson_.getSingularAttribute("special", SpecialPerson.class));
        return cb.or(leavingJoin.<Date>get("leaving").isNull(),
                     cb.greaterThanOrEqualTo(leavingJoin.<Date>get("leaving"), cb.currentDate()));
    }

    /**
     * Null or empty strings and false flags leave their clause as a conjunction, so calling with
     * all of them unset returns every person. Text filters match as prefixes by appending %, so a
     * % or _ in the input also acts as a wildcard. Example: lastname "Mü", ou "L3" and hasNotLeft
     * true give lastname LIKE 'Mü%' AND org.ou LIKE 'L3%' AND (leaving IS NULL OR leaving >=
     * CURRENT_DATE).
     */
    private List<BasicPerson> firstnameLastnameOuActiveIdkoPosition(
            String firstname, String lastname, String ou,
            boolean hasNotLeft, boolean idko, String position) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<BasicPerson> cq = cb.createQuery(BasicPerson.class);
        Root<BasicPerson> basic = cq.from(BasicPerson.class);
        EntityType<BasicPerson> BasicPerson_ = basic.getModel();
        // Konjunktionen von Clauses Nr. 1 (Dummy)
        Predicate predFirst = cb.conjunction();
        Predicate predLast = cb.conjunction();
        Predicate predOu = cb.conjunction();
        Predicate predLeaving = cb.conjunction();
        Predicate predIdko = cb.conjunction();
        Predicate predPosition = cb.conjunction();
        // firstname
        if (firstname != null && !firstname.isEmpty()) {
            predFirst = cb.like(basic.<String>get("firstname"), firstname + "%");
        }
        // lastname
        if (lastname != null && !lastname.isEmpty()) {
            predLast = cb.like(basic.<String>get("lastname"), lastname + "%");
        }
        // ou
        if (ou != null && !ou.isEmpty()) {
            // Joining the list gives one row per OrgPerson, hence distinct. A match on any org
            // entry passes here and is narrowed to the effective entry below.
            ListJoin<BasicPerson, OrgPerson> orgJoin
                = basic.join(BasicPerson_.getList("org", OrgPerson.class));

            predOu = cb.like(orgJoin.<String>get("ou"), ou + "%");
        }
        
        // Nicht rausgegangene Personen
        if (hasNotLeft) {
            predLeaving = hasNotLeft(cb, basic, BasicPerson_);
        }
        // Nur IDKO-Personen
        if (idko) {
            predIdko = idkoPerson(cb, basic, BasicPerson_);
        }
        // Position
        if (position != null && !position.isEmpty()) {
            Join<BasicPerson, GovernmentPerson> govJoin
                = basic.join(BasicPerson_.getSingularAttribute("gov", GovernmentPerson.class));
            predPosition = cb.like(govJoin.<String>get("position"), position + "%");
        }
        // Passing several predicates to where combines them with AND, so the conjunction
        // placeholders have no effect.
        cq.where(predFirst, predLast, predOu, predLeaving, predIdko, predPosition )
            .distinct(true)
            .orderBy(cb.asc(basic.get("lastname")), cb.asc(basic.get("firstname")));

        cq.select(basic);

        List<BasicPerson> l = em.createQuery(cq).getResultList();
        // Suffixe der OU können variieren.
        // Bei Abfrage einer OU gibt es z.B. die folgenden Personen:
        // ...L3, ...L3/AAC, ...L3/AAC3, ...L3/CS2, ...L3/CS3
        //
        // Filtere nach alleiniger Angabe der OU.
        if (ou != null && !ou.isEmpty()) {
            // Keeps a person only when getEffectiveOuString, lower-cased with the German locale,
            // starts with the lower-cased ou. Example: ou "l3/aac" keeps an effective "L3/AAC3"
            // but drops "L3/CS2". A person without an effective entry yields "-" and is dropped.
            Iterator<BasicPerson> it = l.iterator();

            while (it.hasNext()) {
                BasicPerson tmp = it.next();
                if (!tmp.getEffectiveOuString().toLowerCase(Locale.GERMANY).startsWith(ou.toLowerCase(Locale.GERMANY))) {
                    // Removing through the iterator avoids a ConcurrentModificationException; the
                    // returned list must allow removal.
                    it.remove();
                }
            }
        }
        return l;
    }

    @Override
    public List<BasicPerson> findByFirstnameLastnameOu(String firstname, String lastname, String ou) {
        return firstnameLastnameOuActiveIdkoPosition(firstname, lastname, ou, false, false, null);
    }

    @Override
    public List<BasicPerson> findActiveFirstnameLastnameOu(String firstname, String lastname, String ou) {
        return firstnameLastnameOuActiveIdkoPosition(firstname, lastname, ou, true, false, null);
    }

    @Override
    public List<BasicPerson> findActiveIdkoFirstnameLastnameOu(String firstname, String lastname, String ou) {
        return firstnameLastnameOuActiveIdkoPosition(firstname, lastname, ou, true, true, null);
    }

    /**
     * Matches phonenumber exactly rather than as a prefix. The inner join excludes persons without
     * phone rows, and distinct collapses a person who has the same number twice.
     */
    private List<BasicPerson> phoneNumber(String number, boolean hasNotLeft) {

        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<BasicPerson> cq = cb.createQuery(BasicPerson.class);
        Root<BasicPerson> basic = cq.from(BasicPerson.class);
        EntityType<BasicPerson> BasicPerson_ = basic.getModel();

        // Telefonnummer
        Join<BasicPerson, PhonePerson> join
                = basic.join(BasicPerson_.getList("phone", PhonePerson.class));
        Predicate predPhone = cb.equal(join.get("phonenumber"), number);

        // Nicht rausgegangene Personen
        Predicate predLeaving = cb.conjunction();
        if (hasNotLeft) {
            predLeaving = hasNotLeft(cb, basic, BasicPerson_);
        }

        cq.where(predPhone, predLeaving)
            .distinct(true)
            .orderBy(cb.asc(basic.get("lastname")), cb.asc(basic.get("firstname")));

        cq.select(basic);

        return em.createQuery(cq).getResultList();
    }

    @Override
    public List<BasicPerson> findByPhoneNumber(String number) {
        return phoneNumber(number,false);
    }

    @Override
    public List<BasicPerson> findActivePhoneNumber(String number) {
        return phoneNumber(number,true);
    }

    private List<BasicPerson> roomNumber(String number,boolean hasNotLeft) {

        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<BasicPerson> cq = cb.createQuery(BasicPerson.class);
        Root<BasicPerson> basic = cq.from(BasicPerson.class);
        EntityType<BasicPerson> BasicPerson_ = basic.getModel();

        // Raumnummer
        Join<BasicPerson, RoomPerson> join
                = basic.join(BasicPerson_.getList("room", RoomPerson.class));
        // Prefix match on roomnumber: an empty number becomes "%" and matches every person with a
        // non-null room number, while a null number becomes the pattern "null%".
        Predicate predRoom = cb.like(join.<String>get("roomnumber"), number + "%");

        // Nicht rausgegangene Personen
        Predicate predLeaving = cb.conjunction();
        if (hasNotLeft) {
            predLeaving = hasNotLeft(cb, basic, BasicPerson_);
        }

        cq.where(predRoom, predLeaving)
            .distinct(true)
            .orderBy(cb.asc(basic.get("lastname")), cb.asc(basic.get("firstname")));

        cq.select(basic);

        return em.createQuery(cq).getResultList();
    }

    @Override
    public List<BasicPerson> findByRoomNumber(String number) {
        return roomNumber(number,false);
    }

    @Override
    public List<BasicPerson> findActiveRoomNumber(String number) {
        return roomNumber(number,true);
    }

    /**
     * The only entry point that passes a position; it always applies the not-left filter and never
     * the IDKO filter.
     */
    @Override
    public List<BasicPerson> findActivePosition(String firstname, String lastname, String ou, String position) {
        return firstnameLastnameOuActiveIdkoPosition(firstname, lastname, ou, true, false, position);
    }

    /**
     * Reads distinct non-null ou values directly from all OrgPerson rows in ascending order,
     * whichever person or ouType they belong to; blank values are kept.
     */
    @Override
    public List<String> findOuList() {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<String> cq = cb.createQuery(String.class);
        Root<OrgPerson> org = cq.from(OrgPerson.class);
        Path<String> ou = org.get("ou");
        cq.where(cb.isNotNull(ou))
            .distinct(true)
            .orderBy(cb.asc(ou));
        cq.select(ou);

        return em.createQuery(cq).getResultList();
    }
}
