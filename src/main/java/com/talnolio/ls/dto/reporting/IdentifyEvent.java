/*
 * Identify event that sends the full statistics snapshot plus the activation holder's contact
 * details, usage flags and license dates, using the IDENTIFY method instead of TRACK.
 */
package com.talnolio.ls.dto.reporting;

import com.talnolio.ls.commons.ActivationData;
import com.talnolio.ls.commons.ActivationStore;

import models.LdapDomain;
import models.License;
import models.Product;
import models.Setting;

import org.apache.commons.lang3.StringUtils;

public class IdentifyEvent extends AbstractStatsEvent {

    public IdentifyEvent(){

    }

    /**
     * Passing a prebuilt snapshot avoids rerunning every statistics query when several events
     * share it; the no-arg constructor builds a fresh one.
     */
    public IdentifyEvent(IdentifyAndStatsProperties props) {
        super(props);
    }

    @Override
    public String getId() {
        return Setting.getLsGuid();
    }

    @Override
    public String getName() {
        return "Identify Event";
    }

    @Override
    public METHOD getMethod() {
        return METHOD.IDENTIFY;
    }

    @Override
    protected void fillValues() {
        super.fillValues();
        ActivationData activationData = ActivationStore.loadAndValidate();
        addValue("$name", activationData.getCompany());
        addValue("$email", activationData.getEmail());
        // The email also serves as the username.
        addValue("$username", activationData.getEmail());
        addValue("$first_name", activationData.getFirstName());
        addValue("$last_name", activationData.getLastName());
        // isNotEmpty is false for both a null and an empty URL.
        addValue("Uses Failover", StringUtils.isNotEmpty(Setting.getFailoverUrl()));
        addValue("Uses LDAP", !LdapDomain.find.all().isEmpty());
        addValue("Latest OrderID", License.getLatestLicenseOrderID());
        addValue("License Expiry Date JRebel", License.getOldestLicenseExpireDate(Product.JRebel));
        addValue("License Expiry Date XRebel", License.getOldestLicenseExpireDate(Product.XRebel));
        // Appends "true" for each uniqueness violation currently flagged; unflagged ones are left
        // out.
        DetectedUniquenessConstraintViolation.addSetValuesToEvent(this);
    }

}
