package com.selsavan.base.command;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Tax settings of the institute form config, carried in PaymentCommand.formConfigSetting; no member is read by the app.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InstFormConfigTaxSettingCommand implements Serializable {

    public InstFormConfigTaxSettingCommand() {
    }

}
