/*
 * Each constructor fills only the fields of its own kind of row; the others keep their defaults,
 * so the two kinds share one type for FileXLS.
 */
package mic.app.gastosdecompras.models;

import java.util.Date;

/**
 * One row of an .xls export (FileXLS): a movement of the list (period, date, time, project,
 * category, income, expense, detail) or a category of the report (period, concept, amount).
 */
public class ModelExport {

    private final int period;
    private Date date;
    private Date time;
    /**
     * Text fields start as "" so a report row reads empty text, not null, for project, category
     * and detail.
     */
    private String project = "";
    private String category = "";
    private double income;
    private double expense;
    private String detail = "";
    private String concept = "";
    private double amount;

    /**
     * Leaves concept as "" and amount as 0.
     */
    public ModelExport(int period, Date date, Date time, String project, String category, double income, double expense, String detail) {
        this.period = period;
        this.date = date;
        this.time = time;
        this.project = project;
        this.category = category;
        this.income = income;
        this.expense = expense;
        this.detail = detail;
    }

    /**
     * Leaves date and time null and income and expense at 0.
     */
    public ModelExport(int period, String concept, double amount) {
        this.period = period;
        this.concept = concept;
        this.amount = amount;
    }

    public int getPeriod() {
        return period;
    }

    public Date getDate() {
        return date;
    }

    public Date getTime() {
        return time;
    }

    public String getProject() {
        return project;
    }

    public String getCategory() {
        return category;
    }

    public double getIncome() {
        return income;
    }

    public double getExpense() {
        return expense;
    }

    public String getDetail() {
        return detail;
    }

    public String getConcept() {
        return concept;
    }

    public double getAmount() {
        return amount;
    }
}
