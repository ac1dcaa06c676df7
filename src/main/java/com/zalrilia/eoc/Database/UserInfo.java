/*
 * Stores local user accounts in the UserInfo table, with one column per account attribute and no
 * Gson annotations. getUserRecord looks up one user by name, and getAllUsers returns the whole
 * table.
 */
package com.zalrilia.eoc.Database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "UserInfo")
public class UserInfo extends Model {
    /**
     * The unique flag makes the table reject a second row with the same ServerID.
     */
    @Column(name = "ServerID", unique = true)
    public String server_id;

    @Column(name = "UserName")
    public String user_name;

    @Column(name = "PasswordHash")
    public String password_hash;

    @Column(name = "SecurityStamp")
    public String security_stamp;

    @Column(name = "PhoneNumber")
    public String phone_number;

    @Column(name = "PhoneNumberConfirmed")
    public String phone_number_confirmed;

    @Column(name = "TwoFactorEnabled")
    public String two_factor_enabled;

    @Column(name = "EmailConfirmed")
    public String email_confirmed;

    @Column(name = "AccessFailedCount")
    public String access_failed_count;

    @Column(name = "FirstName")
    public String first_name;

    @Column(name = "LastName")
    public String last_name;

    @Column(name = "Email")
    public String email;

    @Column(name = "Role")
    public String role;

    /**
     * The int columns default to 0 and the boolean to false when they are not set, so they cannot
     * hold null.
     */
    @Column(name = "Doctor_Id")
    public int doctor_id;

    @Column(name = "HealthFacility_Id")
    public int health_facility_id;

    @Column(name = "IsDisabled")
    public boolean is_disabled;

    @Column(name = "HashyNote")
    public String hashy_note;

    @Column(name = "LockoutEndDateUtc")
    public String lockout_endDate_utc;

    @Column(name = "Doctor_Id1")
    public String doctor_id_1;

    /**
     * SQLite matches column names without regard to case, so "username" finds the UserName column.
     * executeSingle returns the first matching row, or null when no user has that name.
     */
    public static UserInfo getUserRecord(String username) {
        return new Select()
                .from(UserInfo.class)
                .where("username = ?", username)
                .executeSingle();
    }

    /**
     * Returns every stored user with no filter or ordering.
     */
    public static List<UserInfo> getAllUsers() {
        return new Select()
                .from(UserInfo.class)
                .execute();
    }
}
