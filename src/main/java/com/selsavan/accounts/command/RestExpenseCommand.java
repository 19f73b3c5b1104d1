/*
 * Bundles one ExpensesCommand with the lists to choose from: expense types, expense-for entries,
 * payment modes, taxes and tax bifurcations. Jackson fills it through the setters, using the
 * implicit no-argument constructor. Any list absent from the JSON stays null, not empty.
 */
package com.selsavan.accounts.command;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.accounts.Tax;
import com.selsavan.accounts.hib.ExpensesType;
import com.selsavan.accounts.hib.Expensesfor;
import com.selsavan.accounts.hib.TaxBifurcation;
import com.selsavan.stud.dto.SingleFieldMasterDto;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RestExpenseCommand {

	/**
	 * ExpensesCommand holds only a taxId. Because Tax.equals compares nothing but taxId, new
	 * Tax(taxId) finds the matching entry of taxes with indexOf; a null taxId never matches.
	 */
	private ExpensesCommand expensesCommand;
	private List<ExpensesType> expensesTypeList;
	private List<Expensesfor> expensesForList;
	private List<SingleFieldMasterDto> paymentModesNew;
	private List<Tax> taxes;
	private List<TaxBifurcation> taxBifurcations;

	public ExpensesCommand getExpensesCommand() {
		return expensesCommand;
	}

	public void setExpensesCommand(ExpensesCommand expensesCommand) {
		this.expensesCommand = expensesCommand;
	}

	public List<ExpensesType> getExpensesTypeList() {
		return expensesTypeList;
	}

	public void setExpensesTypeList(List<ExpensesType> expensesTypeList) {
		this.expensesTypeList = expensesTypeList;
	}

	public List<Expensesfor> getExpensesForList() {
		return expensesForList;
	}

	public void setExpensesForList(List<Expensesfor> expensesForList) {
		this.expensesForList = expensesForList;
	}

	public List<SingleFieldMasterDto> getPaymentModesNew() {
		return paymentModesNew;
	}

	public void setPaymentModesNew(List<SingleFieldMasterDto> paymentModesNew) {
		this.paymentModesNew = paymentModesNew;
	}

	public List<Tax> getTaxes() {
		return taxes;
	}

	public void setTaxes(List<Tax> taxes) {
		this.taxes = taxes;
	}

	public List<TaxBifurcation> getTaxBifurcations() {
		return taxBifurcations;
	}

	public void setTaxBifurcations(List<TaxBifurcation> taxBifurcations) {
		this.taxBifurcations = taxBifurcations;
	}

}
