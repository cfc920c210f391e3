// Stands in for the IDE's start-up: loads META-INF/plugin.xml, opens a folder as the project and runs the commands given.
package stubs.launcher;

import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.*;
import com.intellij.grazie.ide.ui.GrazieSettingsPage;
import com.intellij.grazie.text.*;
import com.intellij.lang.LanguageExtension;
import com.intellij.lang.annotation.*;
import com.intellij.notification.Notification;
import com.intellij.openapi.actionSystem.*;
import com.intellij.openapi.application.*;
import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.editor.*;
import com.intellij.openapi.editor.actionSystem.*;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.editor.toolbar.floating.FloatingToolbarProvider;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.*;
import com.intellij.openapi.util.*;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.WindowManager;
import com.intellij.platform.ide.newUiOnboarding.*;
import com.intellij.platform.ide.newUiOnboarding.steps.ToolWindowLayoutsStep;
import com.intellij.psi.*;
import com.intellij.ui.EditorNotificationPanel;
import com.intellij.ui.EditorNotificationProvider;
import com.intellij.util.messages.Topic;
import com.intellij.util.ui.UIUtil;
import com.jetbrains.jsonSchema.extension.*;

import java.awt.*;
import java.lang.reflect.*;
import java.nio.file.Path;
import java.util.*;
import java.util.List;
import java.util.regex.*;

import javax.swing.*;
import javax.swing.text.JTextComponent;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.*;

public final class Launcher {
  private final Application app = ApplicationManager.getApplication();
  private final List<Element> projectParts = new ArrayList<>();
  /** Settings pages by id: the host's grammar page, then the plug-in's. */
  private final Map<String, String> configurables = new LinkedHashMap<>(Map.of("grazie", GrazieSettingsPage.class.getName()));
  private final Map<String, Editor> editors = new HashMap<>();
  private final Map<String, List<List<?>>> highlights = new HashMap<>();
  private Project project;
  private Deque<String> q;

  public static void main(String[] args) throws Exception { new Launcher().run(args); }

  private void run(String[] args) throws Exception {
    load();
    project = new Project(Path.of(args[0]));
    for (Element e : projectParts) part(project, e);
    // Each activity runs to its end on this thread before the first command, where the IDE starts
    // them in the background once the project is open.
    for (Object a : new ExtensionPointName<>("com.intellij.postStartupActivity").getExtensionList()) ProjectActivityKt.runActivity((ProjectActivity)a, project);
    for (q = new ArrayDeque<>(List.of(args).subList(1, args.length)), app.pump(); !q.isEmpty(); app.pump()) {
      switch (q.pop()) {
        case "highlight" -> highlight(q.pop());
        case "fix" -> fix(q.peek(), highlights.get(q.pop()).get(number() - 1).get(number() - 1));
        case "action" -> action(q.pop(), q.pop());
        case "type" -> type(q.pop(), number(), q.pop());
        case "settings" -> settings();
        case "onboarding" -> onboarding();
        case "panels" -> panels(q.pop());
        case "notification" -> notification(Notification.shown.get(number() - 1), q.pop());
        case "schema" -> schema(q.pop());
        case "sleep" -> Thread.sleep(number());
        default -> throw new IllegalArgumentException("Unknown command before " + q);
      }
    }
    Disposer.dispose(project);
  }

  private int number() { return Integer.parseInt(q.pop()); }

  private void load() throws Exception {
    List<Element> extensions = new ArrayList<>(), handlers = new ArrayList<>();
    List<Runnable> links = new ArrayList<>();
    for (Element section : children(DocumentBuilderFactory.newInstance().newDocumentBuilder()
      .parse(Objects.requireNonNull(Launcher.class.getClassLoader().getResourceAsStream("META-INF/plugin.xml"), "META-INF/plugin.xml")).getDocumentElement())) {
      // Only these four sections are read, so other tags, such as depends with a config-file whose
      // descriptor the IDE would also load, are passed over.
      switch (section.getTagName()) {
        case "extensions" -> extensions.addAll(children(section));
        case "actions" -> { for (Element e : children(section)) action(e, null, links); }
        case "applicationListeners" -> { for (Element e : children(section)) part(app, e); }
        case "projectListeners" -> projectParts.addAll(children(section));
      }
    }
    links.forEach(Runnable::run);
    // An order such as before or after another id, which the IDE honours, gets index -1 here and
    // sorts ahead of first; the sort is stable, so equal ranks keep the file's sequence.
    extensions.sort(Comparator.comparingInt(e -> List.of("first", "", "last").indexOf(e.getAttribute("order"))));
    for (Element e : extensions) {
      String ep = ((Element)e.getParentNode()).getAttribute("defaultExtensionNs") + "." + e.getTagName();
      switch (ep) {
        case "com.intellij.applicationService" -> part(app, e);
        case "com.intellij.projectService" -> projectParts.add(e);
        case "com.intellij.editorActionHandler" -> handlers.add(0, e); // installed last, the first in order wraps the others
        case "com.intellij.applicationConfigurable" -> configurables.put(e.getAttribute("id"), className(e));
        case "com.intellij.additionalTextAttributes" -> EditorColorsManager.getInstance().addAttributes(e.getAttribute("file"));
        // An extension with none of the four class attributes is never registered, where the IDE
        // registers every extension bean whatever its attributes.
        default -> { if (!className(e).isEmpty()) ExtensionPointName.register(ep, e.getAttribute("language"), create(app, className(e))); }
      }
    }
    EditorActionManager m = EditorActionManager.getInstance();
    for (Element e : handlers) {
      Constructor<?> c = load(className(e)).getDeclaredConstructor(EditorActionHandler.class);
      c.setAccessible(true);
      m.setActionHandler(e.getAttribute("action"), (EditorActionHandler)c.newInstance(m.getActionHandler(e.getAttribute("action"))));
    }
  }

  /** A service or a listener of the application or of the project. */
  private void part(ComponentManager owner, Element e) throws Exception {
    String api = e.getAttribute("serviceInterface"), impl = e.getAttribute("serviceImplementation");
    if (e.getTagName().equals("listener")) owner.getMessageBus().connect(owner).subscribe(new Topic(load(e.getAttribute("topic"))), create(owner, e.getAttribute("class")));
    else owner.registerService(load(api.isEmpty() ? impl : api), load(impl));
  }

  private void action(Element e, AnAction parent, List<Runnable> links) throws Exception {
    ActionManager m = ActionManager.getInstance();
    String id = e.getAttribute("id"), group = e.getAttribute("group-id");
    switch (e.getTagName()) {
      case "reference" -> links.add(() -> add(parent, m.getAction(e.hasAttribute("ref") ? e.getAttribute("ref") : id)));
      // The anchor and relative-to-action attributes are ignored, so the action is always
      // appended, where the IDE places it first, last or beside the named action.
      case "add-to-group" -> links.add(() -> add(m.getAction(group), parent)); // the host's own menus are absent
      case "action", "group" -> {
        AnAction a = e.hasAttribute("class") ? (AnAction)create(app, e.getAttribute("class")) : new DefaultActionGroup();
        if (!id.isEmpty()) m.registerAction(id, a);
        if (parent != null) links.add(() -> add(parent, a));
        for (Element child : children(e)) action(child, a, links);
      }
    }
  }

  private static void add(AnAction group, AnAction action) { if (group instanceof DefaultActionGroup g && action != null) g.add(action); }

  /** The highlighting pass: prints each problem, numbered, with its fixes, kept for the fix command. */
  private void highlight(String path) {
    PsiFile file = psi(path);
    List<PsiElement> elements = walk(file, new ArrayList<>());
    List<List<?>> fixes = new ArrayList<>();
    highlights.put(path, fixes);
    AnnotationHolder holder = new AnnotationHolder(file);
    for (Annotator a : this.<Annotator>extensions("annotator", file)) elements.forEach(e -> a.annotate(e, holder));
    for (ExternalAnnotator a : this.<ExternalAnnotator>extensions("externalAnnotator", file)) {
      Object info = a.collectInformation(file), result = info == null ? null : a.doAnnotate(info);
      if (result != null) a.apply(file, result, holder);
    }
    holder.annotations.forEach(a -> report(file, fixes, a.range(), a.message() != null ? a.message() : "(" + a.textAttributes() + ")", a.fixes()));
    for (LocalInspectionTool tool : this.<LocalInspectionTool>extensions("localInspection", file)) {
      ProblemsHolder h = new ProblemsHolder(file);
      elements.forEach(tool.buildVisitor(h, true, new LocalInspectionToolSession())::visitElement);
      h.problems.forEach(p -> report(file, fixes, p.range(), p.message(), p.fixes()));
    }
    for (TextProblem p : TextChecker.checkFile(file)) { // suggestions kept in file offsets
      List<TextRange> r = p.getHighlightRanges();
      report(file, fixes, p.getText().textRangeToFile(new TextRange(r.get(0).getStartOffset(), r.get(r.size() - 1).getEndOffset())), p.getDescriptionTemplate(true),
             p.getSuggestions().stream().map(s -> new TextProblem.Suggestion(p.getText().textRangeToFile(s.range()), s.replacement())).toList());
    }
  }

  private static void report(PsiFile file, List<List<?>> fixes, TextRange range, String message, List<?> problemFixes) {
    fixes.add(problemFixes);
    out("#" + fixes.size() + " " + range + " \"" + (range == null ? "" : range.subSequence(file.getText())) + "\" " + message);
    int n = 0;
    for (Object fix : problemFixes) {
      out("  " + ++n + ". " + (fix instanceof IntentionAction a ? a.getText() : fix instanceof LocalQuickFix x ? x.getFamilyName() :
                               "Replace with '" + ((TextProblem.Suggestion)fix).replacement() + "'"));
    }
  }

  private <T> List<T> extensions(String name, PsiFile file) { return new LanguageExtension<T>("com.intellij." + name).allForLanguageOrAny(file.getLanguage()); }

  private static List<PsiElement> walk(PsiElement e, List<PsiElement> into) {
    into.add(e);
    for (PsiElement child : e.getChildren()) walk(child, into);
    return into;
  }

  private void fix(String path, Object fix) throws Exception {
    Editor editor = editor(path);
    if (fix instanceof IntentionAction a && a.isAvailable(project, editor, psi(path))) {
      if (a.startInWriteAction()) WriteAction.run(() -> a.invoke(project, editor, psi(path)));
      else a.invoke(project, editor, psi(path));
    }
    else if (fix instanceof TextProblem.Suggestion s) editor.getDocument().replaceString(s.range().getStartOffset(), s.range().getEndOffset(), s.replacement());
    else out("[fix not available]");
    print(path);
  }

  private void action(String id, String path) throws Exception {
    Caret caret = editor(path).getCaretModel();
    if (!q.isEmpty() && q.peek().matches("\\d+")) caret.setSelection(number(), number());
    if (caret.hasSelection()) caret.moveToOffset(caret.getSelectionEnd());
    String[] ids = id.split("/"); // GROUP/N: a group's Nth child
    AnAction action = ActionManager.getInstance().getAction(ids[0]);
    if (ids.length > 1) action = ((ActionGroup)action).getChildren().get(Integer.parseInt(ids[1]) - 1);
    AnActionEvent event = new AnActionEvent(context(path));
    action.update(event);
    app.pump();
    if (event.getPresentation().isEnabledAndVisible()) action.actionPerformed(event);
    else out("[action disabled] " + id);
    if (action instanceof ActionGroup g && event.getPresentation().isEnabledAndVisible()) menu(id, g, path);
    print(path);
  }

  /** Lists a group's children as its popup shows them: text and icon. */
  private void menu(String id, ActionGroup group, String path) {
    int n = 0;
    for (AnAction child : group.getChildren()) {
      AnActionEvent event = new AnActionEvent(context(path));
      child.update(event);
      Presentation p = event.getPresentation();
      out("  " + id + "/" + ++n + " " + (child instanceof Separator ? "---" : Objects.toString(p.getText(), child.getTemplateText())) +
          (p.getIcon() == null ? "" : " [" + p.getIcon() + "]"));
    }
  }

  private void type(String path, int offset, String keys) throws Exception {
    Editor editor = editor(path);
    Caret caret = editor.getCaretModel();
    caret.moveToOffset(offset);
    caret.removeSelection();
    Map<String, String> ids = Map.of("tab", "EditorTab", "esc", "EditorEscape", "enter", "EditorEnter", "bs", "EditorBackSpace", "del", "EditorDelete");
    for (Matcher m = Pattern.compile("<(tab|esc|enter|bs|del)>|.", Pattern.DOTALL).matcher(keys); m.find(); app.pump()) {
      EditorActionHandler handler = m.group(1) == null ? null : EditorActionManager.getInstance().getActionHandler(ids.get(m.group(1)));
      if (handler == null) TypedHandlerDelegate.type(editor, m.group().charAt(0));
      else if (handler.isEnabled(editor, null, context(path))) handler.execute(editor, caret, context(path));
    }
    print(path);
  }

  /** Opens each settings page, sets the controls named, and applies the pages changed (with no NAME=VALUE, prints the
   *  values); then the inspections' option panels. */
  private void settings() throws Exception {
    Map<String, String> left = new LinkedHashMap<>();
    for (String[] kv; !q.isEmpty() && q.peek().contains("="); left.put(kv[0], kv[1])) kv = q.pop().split("=", 2);
    boolean show = left.isEmpty();
    for (var page : configurables.entrySet()) {
      Object configurable = create(app, page.getValue());
      Component root = (Component)call(configurable, "createComponent");
      call(configurable, "reset");
      if (show) out("[settings " + page.getKey() + "]" + values(root));
      if (!left.keySet().removeIf(name -> set(find(root, name), left.get(name)))) continue;
      call(configurable, "apply");
      out("[settings " + page.getKey() + "] applied");
    }
    for (LocalInspectionTool tool : new ExtensionPointName<LocalInspectionTool>("com.intellij.localInspection").getExtensionList()) {
      JComponent panel = tool.createOptionsPanel();
      if (panel != null && left.keySet().removeIf(name -> set(find(panel, name), left.get(name)))) out("[settings " + tool.getShortName() + "] applied");
    }
    left.keySet().forEach(name -> out("[settings] no control named " + name));
  }

  private static boolean set(Component c, String value) {
    if (c instanceof JCheckBox b && b.isSelected() != Boolean.parseBoolean(value)) b.doClick(0);
    if (c instanceof JTextComponent t) t.setText(value);
    for (int k = 0; c instanceof JComboBox<?> b && k < b.getItemCount(); k++) {
      if (String.valueOf(b.getItemAt(k)).equals(value) || b.getItemAt(k) instanceof Enum<?> e && e.name().equals(value)) b.setSelectedIndex(k);
    }
    return c != null;
  }

  private static String values(Component root) {
    StringBuilder s = new StringBuilder();
    for (Component c : UIUtil.uiTraverser(root)) {
      Object v = c instanceof JComboBox<?> b ? (b.getSelectedItem() instanceof Enum<?> e ? e.name() : b.getSelectedItem())
        : c instanceof JCheckBox b ? b.isSelected() : c instanceof JTextComponent t ? t.getText() : null;
      if (v != null && c.getName() != null) s.append(" ").append(c.getName()).append("=").append(v);
    }
    return s.toString();
  }

  private static Component find(Component root, String name) {
    for (Component c : UIUtil.uiTraverser(root)) if (name.equals(c.getName())) return c;
    return null;
  }

  private void onboarding() throws InterruptedException {
    if (GraphicsEnvironment.isHeadless()) {
      out("[onboarding] no display");
      return;
    }
    JFrame frame = WindowManager.getInstance().showFrame(project, !Boolean.getBoolean("onboarding.hideToolbar"));
    CheckedDisposable steps = Disposer.newCheckedDisposable();
    for (NewUiOnboardingStep step : new ExtensionPointName<NewUiOnboardingStep>("com.intellij.newUiOnboarding.step").getExtensionList()) {
      NewUiOnboardingStepData data = NewUiOnboardingStepKt.performStep(step, project, steps);
      out("[onboarding " + step.getClass().getSimpleName() + "] " + (data == null ? "null" : "\"" + data.builder().header + "\" \"" + data.builder().text + "\" at "
          + data.position().x + "," + data.position().y) + (step instanceof ToolWindowLayoutsStep s ? ", help topic " + s.getIdeHelpTopic() : ""));
    }
    for (long end = System.currentTimeMillis() + 1000 * Long.getLong("onboarding.wait", 0); System.currentTimeMillis() < end; app.pump()) Thread.sleep(100);
    Disposer.dispose(steps);
    frame.dispose();
  }

  /** The editor notification panels on FILE with their links, pressing the link named next if any, then the floating toolbars' actions. */
  private void panels(String path) {
    for (EditorNotificationProvider p : new ExtensionPointName<EditorNotificationProvider>("com.intellij.editorNotificationProvider").getExtensionList()) {
      if (!(p.collectNotificationData(project, file(path)).apply(new TextEditor(editor(path), file(path))) instanceof EditorNotificationPanel panel)) continue;
      out("[panel] " + panel.text + panel.links.keySet().stream().map(l -> " [" + l + "]").reduce("", String::concat));
      Object link = q.isEmpty() ? null : panel.links.get(q.peek());
      if (link != null) out("[press] " + q.pop());
      if (link instanceof Runnable r) r.run();
      if (link instanceof String id) ActionManager.getInstance().getAction(id).actionPerformed(new AnActionEvent(context(path)));
    }
    for (FloatingToolbarProvider p : new ExtensionPointName<FloatingToolbarProvider>("com.intellij.editorFloatingToolbarProvider").getExtensionList()) {
      AnActionEvent event = new AnActionEvent(context(path));
      p.getActionGroup().update(event);
      if (event.getPresentation().isEnabledAndVisible()) p.getActionGroup().getChildren().forEach(a -> out("[toolbar] " + ActionManager.getInstance().getId(a)));
    }
  }

  private void notification(Notification n, String action) {
    out("[press] " + action);
    n.getActions().stream().filter(a -> action.equals(a.getTemplateText())).findFirst().orElseThrow()
      .actionPerformed(new AnActionEvent(new DataContext().with(CommonDataKeys.PROJECT, project)));
  }

  /** The JSON schemas the host would apply to FILE. */
  private void schema(String path) {
    for (JsonSchemaProviderFactory f : new ExtensionPointName<JsonSchemaProviderFactory>("JavaScript.JsonSchema.ProviderFactory").getExtensionList()) {
      for (JsonSchemaFileProvider p : f.getProviders(project)) {
        if (p.isAvailable(file(path))) out("[schema] " + p.getPresentableName() + ": " + (p.getSchemaFile() == null ? p.getName() + " missing" : p.getSchemaFile().getPath()));
      }
    }
  }

  private void print(String path) throws Exception {
    app.pump();
    Editor editor = editor(path);
    out("--- " + path + " (caret " + editor.getCaretModel().getOffset() + ")\n" + editor.getDocument().getText());
    for (Inlay<?> inlay : editor.getInlayModel().inlays) out("[inlay " + inlay.getOffset() + "] " + call(inlay.getRenderer(), "text"));
  }

  private Editor editor(String path) {
    return editors.computeIfAbsent(path, p -> EditorFactory.getInstance().createEditor(FileDocumentManager.getInstance().getDocument(file(p)), project));
  }

  private VirtualFile file(String path) { return Objects.requireNonNull(VirtualFile.find(Path.of(project.getBasePath(), path)), path); }

  private PsiFile psi(String path) { return PsiManager.getInstance(project).findFile(file(path)); }

  private DataContext context(String path) {
    return new DataContext().with(CommonDataKeys.PROJECT, project).with(CommonDataKeys.EDITOR, editor(path))
      .with(CommonDataKeys.VIRTUAL_FILE, file(path)).with(CommonDataKeys.PSI_FILE, psi(path))
      .with(LangDataKeys.IDE_VIEW, () -> new PsiDirectory[]{new PsiDirectory(project, file(path).getParent())});
  }

  private static void out(Object line) { System.out.println(line); }

  private static List<Element> children(Element e) {
    List<Element> list = new ArrayList<>();
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element c) list.add(c);
    return list;
  }

  private static String className(Element e) {
    for (String a : new String[]{"implementationClass", "implementation", "instance", "serviceImplementation"}) if (e.hasAttribute(a)) return e.getAttribute(a);
    return "";
  }

  private static Class<?> load(String name) throws Exception { return Class.forName(name, true, Launcher.class.getClassLoader()); }

  /** Created once by the container, through the constructor taking the most it can fill, as the host creates extensions and listeners. */
  private static Object create(ComponentManager owner, String name) throws Exception { return owner.getService(load(name)); }

  /** Calls a method without parameters, or reads a field, of a plug-in object (a settings page, an inlay's renderer); else the object. */
  private static Object call(Object target, String name) throws Exception {
    for (Method m : target.getClass().getMethods()) if (m.getName().equals(name) && m.getParameterCount() == 0 && m.trySetAccessible()) return m.invoke(target);
    for (Field f : target.getClass().getDeclaredFields()) if (f.getName().equals(name) && f.trySetAccessible()) return f.get(target);
    return target;
  }
}
