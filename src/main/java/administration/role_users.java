package administration;

/**
 * The users for a role (210): the users who hold the role role_id, linked from the role editor
 * (211) and forwarded to from sec_users (203) with doit2=display_users_for_role. It is the user
 * console (209) for one role.
 */
public class role_users extends adm_display_users {

    static int subMenu = 210;

    int getSubMenu() {
        return subMenu;
    }
}
