/*
 * Holds the employment and pay details of one LMS person as a JPA entity: type of employment,
 * career, pay scale grouping, wage agreement and designation, all plain strings. The id has no
 * generator, so whoever persists a row must set it first. ImportIT expects the BVL column of an
 * LMS file to come back through getPayScaleGrouping, for example A11.
 */
package idvk.zvd6.ejb.lms;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class LmsGovernmentPerson implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Set by the caller before persist; the column is declared not nullable.
     */
    @Id
    @Basic(optional = false)
    @Column(nullable = false)
    private Integer id;
    private String typeOfEmployment;
    private String career;
    private String payScaleGrouping;
    private String govWageAgreement;
    private String designation;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTypeOfEmployment() {
        return typeOfEmployment;
    }

    public void setTypeOfEmployment(String typeOfEmployment) {
        this.typeOfEmployment = typeOfEmployment;
    }

    public String getCareer() {
        return career;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    public String getPayScaleGrouping() {
        return payScaleGrouping;
    }

    public void setPayScaleGrouping(String payScaleGrouping) {
        this.payScaleGrouping = payScaleGrouping;
    }

    public String getGovWageAgreement() {
        return govWageAgreement;
    }

    public void setGovWageAgreement(String govWageAgreement) {
        this.govWageAgreement = govWageAgreement;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }
}
