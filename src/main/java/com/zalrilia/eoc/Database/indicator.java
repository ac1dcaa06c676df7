package com.zalrilia.eoc.Database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One question of the monitoring checklist. type chooses the answer input ("radio" for Yes/No,
 * otherwise typed text) and inputtype its keyboard ("number" or text).
 */
@Table(name = "indicator")
public class indicator extends Model {

    @Expose
    @SerializedName("qid")
    @Column(name = "qid")
    public String qid;

    @Expose
    @SerializedName("question")
    @Column(name = "question")
    public String question;

    @Expose
    @SerializedName("header")
    @Column(name = "header")
    public String header;

    @Expose
    @SerializedName("type")
    @Column(name = "type")
    public String type;

    @Expose
    @SerializedName("inputtype")
    @Column(name = "inputtype")
    public String inputtype;

    public String getQid() {
        return qid;
    }

    public String getQuestion() {
        return question;
    }

    public String getHeader() {
        return header;
    }

    public String getType() {
        return type;
    }

    public String getInputtype() {
        return inputtype;
    }

    /**
     * Every stored question, in the order the server sent them, so questions of one header stay
     * together.
     */
    public static List<indicator> getAllIndicators() {
        return new Select()
                .from(indicator.class)
                .execute();
    }
}
