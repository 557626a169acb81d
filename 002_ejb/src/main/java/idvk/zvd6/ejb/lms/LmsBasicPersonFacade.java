/*
 * Stateless session bean that runs persistence work for LmsBasicPerson through one
 * container-managed entity manager. create, edit, remove and find pass entities straight to JPA,
 * and findAll selects every row with a criteria query. findActiveFirstnameLastnameOu builds a
 * prefix search limited to persons whose SpecialPerson leaving date is unset or not yet past. When
 * an OU is given, it then narrows the result in memory through
 * LmsBasicPerson.getEffectiveOuString.
 */
package idvk.zvd6.ejb.lms;

import idvk.zvd6.ejb.regular.SpecialPerson;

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
import javax.persistence.criteria.ListJoin;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.metamodel.EntityType;

@Stateless
public class LmsBasicPersonFacade implements LmsBasicPersonFacadeLocal, LmsBasicPersonFacadeRemote {
    /**
     * Injected by the container for the "ZVD6-ejbPU" unit; the bean holds no other state between
     * calls.
     */
    @PersistenceContext(unitName = "ZVD6-ejbPU")
    private EntityManager em;

    public void create(LmsBasicPerson lmsBasicPerson) {
        em.persist(lmsBasicPerson);
    }

    public void edit(LmsBasicPerson lmsBasicPerson) {
        // merge copies the given object's state onto a managed instance; the passed object itself
        // stays detached.
        em.merge(lmsBasicPerson);
    }

    public void remove(LmsBasicPerson lmsBasicPerson) {
        // JPA can only remove managed entities, so a detached argument is merged first;
        // CascadeType.ALL on org, phone, room and gov removes those children too.
        em.remove(em.merge(lmsBasicPerson));
    } 

    public LmsBasicPerson find(Object id) {
        // JPA returns null when no row has this id.
        return em.find(LmsBasicPerson.class, id);
    }

    public List<LmsBasicPerson> findAll() {
        CriteriaQuery<LmsBasicPerson> cq = em.getCriteriaBuilder().createQuery(LmsBasicPerson.class);
        cq.select(cq.from(LmsBasicPerson.class));
        TypedQuery<LmsBasicPerson> q = em.createQuery(cq);
        return q.getResultList();
    }

    public List<LmsBasicPerson> findActiveFirstnameLastnameOu(String firstname,
            String lastname, String ou) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<LmsBasicPerson> cq = cb.createQuery(LmsBasicPerson.class);
        // LmsOrgPerson and SpecialPerson are added as further FROM roots; the LmsOrgPerson root
        // has no condition, so each person shows up once per org row, and distinct(true) folds
        // these duplicates back to one.
        Root<LmsBasicPerson> basic = cq.from(LmsBasicPerson.class);
                
        // LmsOrgPerson mit in die FROM-Klausel aufnehmen
        cq.from(LmsOrgPerson.class);
        EntityType<LmsBasicPerson> LmsBasicPerson_ = basic.getModel();

        // conjunction() is an always-true predicate, so an empty criterion drops out of the final
        // and; with only lastname "Mü", the where clause is true AND lastname LIKE 'Mü%' AND true
        // AND the leaving test.
        Predicate predFirst = cb.conjunction();
        Predicate predLast = cb.conjunction();
        Predicate predOu = cb.conjunction();
        Predicate predLeaving = cb.conjunction();
        
        // Vorname "Prefix" q%
        if(firstname != null && !firstname.isEmpty())
            predFirst = cb.like(basic.<String>get("firstname"), firstname + "%");
        
        // Nachname "Prefix" q%
        if(lastname != null && !lastname.isEmpty())
            predLast = cb.like(basic.<String>get("lastname"), lastname + "%");

        // OU "Prefix" q%
        if(ou != null && !ou.isEmpty()) {
            // The join matches if any org row of the person has the prefix, not only the effective
            // one, hence the in-memory filter below.
            ListJoin<LmsBasicPerson, LmsOrgPerson> join = basic.join(LmsBasicPerson_.getList("org", LmsOrgPerson.class));
            predOu = cb.like(join.<String>get("ou"), ou + "%");
        }

        // Austrittsdatum nicht gesetzt oder noch nicht überschritten
        Root<SpecialPerson> leaving = cq.from(SpecialPerson.class);
        
        // A person counts as active while the leaving date of the special record with the
        // person's own number is null or not before today; the database evaluates currentDate.
        predLeaving = cb.and(cb.equal(leaving.get("id"), basic.get("id")), cb.or(
                leaving.<Date>get("leaving").isNull(),
                cb.greaterThanOrEqualTo(leaving.<Date>get("leaving"), cb.currentDate())
                ));
        
        // Auswahlkriterium setzen
        cq.where(cb.and(new Predicate[] {predFirst, predLast, predOu, predLeaving}))
          .distinct(true)
          .orderBy(cb.asc(basic.<String>get("lastname")),
                   cb.asc(basic.<String>get("firstname")));
        
        // Die Query filtert die OU nicht genau genug, deshalb wird danach noch "gefiltert"...
        cq.select(basic);
        List<LmsBasicPerson> l = em.createQuery(cq).getResultList();
        if(ou != null && !ou.isEmpty())
        for(Iterator<LmsBasicPerson> it = l.iterator(); it.hasNext(); ) {
            LmsBasicPerson tmp = it.next();
            // getEffectiveOuString yields "-" when no effective org exists, so such persons are
            // dropped unless ou starts with "-"; both sides are lowercased, so ou "ab" keeps
            // "AB12".
            if(!tmp.getEffectiveOuString().toLowerCase(Locale.GERMANY).startsWith(ou.toLowerCase(Locale.GERMANY)))
                it.remove();
        }
        
        // Removal keeps the query's lastname-then-firstname order.
        return l;
    }
}
