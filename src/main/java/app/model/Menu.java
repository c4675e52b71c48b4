/*
 * Menu of choices, with a static list of all menus. setMenus replaces that list's contents in
 * place, so references to Menu.menus stay valid. Hash uses the id, and equals is the inherited
 * identity check.
 */
package app.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/*
Menu de choix
 */
public class Menu {
    public static List menus = new ArrayList(); // tous les menus
    protected String name;
    protected List choices;
    protected long id;

    public Menu(long id, String name) {
        this.id = id;
        this.name = name;
        choices = new ArrayList<Choice>();
    }

    public static void setMenus(Collection menus) {
        Menu.menus.clear();
        Menu.menus.addAll(menus);
    }

    public void addChoice(Choice choice) { choices.add(choice); }

    public String getName() {
        return name;
    }
    public List getChoices() { return choices; }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
