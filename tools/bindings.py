"""Generates what the Android data-binding compiler would make from src/main/res/layout, in the shape of the
classes already in src/main/java/.../databinding/:
- for each layout whose binding class is missing, an abstract XBinding (a field per view with an id, typed by its
  tag; an included layout's binding for an <include> with an id; inflate, bind) and its XBindingImpl;
- the XBindingImpl of an XBinding that databinding/ holds without one, and the XBinding of an XBindingImpl that
  databinding/ holds without its base;
- androidx.databinding.DataBindingComponent, androidx.databinding.DataBinderMapperImpl,
  com.dranotra.mobile.app.DataBinderMapperImpl (every layout whose root carries the tag layout/NAME_0) and BR."""
import os, re
import xml.etree.ElementTree as ET

PACKAGE = 'com.dranotra.mobile.app'
ANDROID = '{http://schemas.android.com/apk/res/android}'
VIEW_PACKAGES = {'View': 'android.view', 'ViewStub': 'android.view', 'SurfaceView': 'android.view',
                 'TextureView': 'android.view', 'WebView': 'android.webkit'}


def camel(name, upper=False):
    parts = [p for p in name.split('_') if p]
    s = parts[0] + ''.join(p[:1].upper() + p[1:] for p in parts[1:])
    return s[:1].upper() + s[1:] if upper else s


def view_class(tag):
    if '.' in tag:
        return tag
    return VIEW_PACKAGES.get(tag, 'android.widget') + '.' + tag


class Layout:
    def __init__(self, name, path):
        self.name = name
        self.cls = camel(name, True) + 'Binding'
        root = ET.parse(path).getroot()
        self.merge = root.tag == 'merge'
        self.tagged = root.get(ANDROID + 'tag') == 'layout/%s_0' % name
        self.views = []  # (field, type, id or None); the root first
        self.walk(root, True)

    def walk(self, node, is_root):
        vid = node.get(ANDROID + 'id')
        vid = vid.split('/', 1)[1] if vid and '/' in vid else None
        if node.tag == 'include':
            if vid:
                self.views.append((camel(vid), camel(node.get('layout').split('/', 1)[1], True) + 'Binding', vid, True))
            return
        if node.tag in ('merge', 'fragment', 'requestFocus', 'tag'):
            pass
        elif vid or is_root:
            self.views.append((camel(vid) if vid else None, view_class(node.get('class') if node.tag == 'view' else node.tag), vid, False))
        for child in node:
            self.walk(child, False)


def fields_of(layout):
    """Fields in AGP's order (by name), each (name, type, slot, is_include)."""
    slots = []
    for i, (field, typ, vid, include) in enumerate(layout.views):
        if field:
            slots.append((field, typ, i, include))
    return sorted(slots)


def base_source(layout, fields):
    name = layout.cls
    params = ''.join(', %s %s' % (t, f) for f, t, _, _ in fields)
    decl = ''.join('  @NonNull\n  public final %s %s;\n\n' % (t, f) for f, t, _, _ in fields)
    assign = ''.join('    this.%s = %s;\n' % (f, f) for f, _, _, _ in fields)
    return '''package %(p)s.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import %(p)s.R;

public abstract class %(n)s extends ViewDataBinding {
%(decl)s  protected %(n)s(Object _bindingComponent, View _root, int _localFieldCount%(params)s) {
    super(_bindingComponent, _root, _localFieldCount);
%(assign)s  }

  @NonNull
  public static %(n)s inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static %(n)s inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<%(n)s>inflateInternal(inflater, R.layout.%(l)s, root, attachToRoot, component);
  }

  @NonNull
  public static %(n)s inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static %(n)s inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<%(n)s>inflateInternal(inflater, R.layout.%(l)s, null, false, component);
  }

  public static %(n)s bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static %(n)s bind(@NonNull View view, @Nullable Object component) {
    return (%(n)s)bind(component, view, R.layout.%(l)s);
  }
}
''' % dict(p=PACKAGE, n=name, l=layout.name, decl=decl, params=params, assign=assign)


def impl_source(layout, params, imports=''):
    """params: the base constructor's view parameters, each (type, name), in its order; imports: the base's."""
    slots = {f: (i, inc) for f, _, i, inc in fields_of(layout)}
    puts = ''.join('        sViewsWithIds.put(R.id.%s, %d);\n' % (vid, i)
                   for i, (_, _, vid, _) in enumerate(layout.views) if i > 0 and vid)
    args = []
    for typ, name in params:
        if name not in slots:
            raise SystemExit('layout %s has no view with the id of %s.%s' % (layout.name, layout.cls, name))
        i, include = slots[name]
        args.append('%s.bind((View) bindings[%d])' % (typ, i) if include else '(%s) bindings[%d]' % (typ, i))
    return '''package %(p)s.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import %(p)s.R;
%(imports)s
public class %(n)sImpl extends %(n)s {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
%(puts)s    }

    public %(n)sImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, %(count)d, sIncludes, sViewsWithIds));
    }
    private %(n)sImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0%(args)s);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
''' % dict(p=PACKAGE, n=layout.cls, imports=imports, puts=puts, count=len(layout.views), args=''.join('\n            , ' + a for a in args))


def base_params(source):
    """The view parameters of an abstract binding class's constructor."""
    m = re.search(r'protected \w+\(\s*(?:@\w+\s+)?Object \w+,\s*(?:@\w+\s+)?View \w+,\s*int \w+(.*?)\)\s*\{', source, re.S)
    return [tuple(p.split()[-2:]) for p in m.group(1).split(',') if p.strip()]


def impl_params(source):
    """The views an existing Impl hands its base, each (type, name), read from the base's field names in order."""
    m = re.search(r'super\(bindingComponent, root, \d+(.*?)\);', source, re.S)
    types = re.findall(r'\(([\w.]+)\) bindings\[\d+\]|([\w.]+)\.bind\(', m.group(1))
    return [t or b for t, b in types]


def generate(root, out):
    src = os.path.join(root, 'src/main/java', PACKAGE.replace('.', '/'), 'databinding')
    res = os.path.join(root, 'src/main/res/layout')

    def available(typ):
        """A type of the app's is there when its source is; an included layout's binding, when the layout is."""
        if typ.endswith('Binding') and '.' not in typ:
            layout = re.sub(r'(?<!^)([A-Z])', r'_\1', typ[:-len('Binding')]).lower()
            own = os.path.join(src, typ + '.java')
            return os.path.exists(own) or os.path.exists(os.path.join(res, layout + '.xml'))
        if not typ.startswith(PACKAGE + '.'):
            return True
        path = os.path.join(root, 'src/main/java', typ.replace('.', '/'))
        return any(os.path.exists(path + e) for e in ('.kt', '.java'))
    target = os.path.join(out, PACKAGE.replace('.', '/'), 'databinding')
    os.makedirs(target, exist_ok=True)
    for f in os.listdir(target):
        os.remove(os.path.join(target, f))
    mapped = []
    layouts = sorted(f[:-4] for f in os.listdir(res) if f.endswith('.xml')) if os.path.isdir(res) else []
    for name in layouts:
        layout = Layout(name, os.path.join(res, name + '.xml'))
        if layout.merge or not all(available(t) for _, t, _, _ in layout.views if t):
            continue
        base, impl = os.path.join(src, layout.cls + '.java'), os.path.join(src, layout.cls + 'Impl.java')
        has_base, has_impl = os.path.exists(base), os.path.exists(impl)
        if has_base and not layout.tagged:
            continue  # a view binding of databinding/, or a layout not yet tagged for its class
        if not has_base:
            fields = fields_of(layout)
            if has_impl:  # the base's fields follow the order in which the Impl hands them over
                types = impl_params(open(impl, encoding='utf-8').read())
                if len(types) != len(fields):
                    raise SystemExit('layout %s: %d views with ids, %s hands over %d' % (name, len(fields), impl, len(types)))
            write(target, layout.cls, base_source(layout, fields))
        if not has_impl:
            if has_base:
                source = open(base, encoding='utf-8').read()
                imports = ''.join(line + '\n' for line in re.findall(r'^import [\w.]+;$', source, re.M)
                                  if line not in impl_source(layout, []))
                write(target, layout.cls + 'Impl', impl_source(layout, base_params(source), imports))
            else:
                write(target, layout.cls + 'Impl', impl_source(layout, [(t, f) for f, t, _, _ in fields_of(layout)]))
        if layout.tagged:
            mapped.append(layout)
    write_mapper(out, mapped)


def write(folder, cls, text):
    with open(os.path.join(folder, cls + '.java'), 'w', encoding='utf-8') as f:
        f.write(text)


def write_mapper(out, layouts):
    app = os.path.join(out, PACKAGE.replace('.', '/'))
    lib = os.path.join(out, 'androidx/databinding')
    os.makedirs(lib, exist_ok=True)
    write(lib, 'DataBindingComponent', 'package androidx.databinding;\n\npublic interface DataBindingComponent {\n}\n')
    write(lib, 'DataBinderMapperImpl', '''package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new %s.DataBinderMapperImpl());
  }
}
''' % PACKAGE)
    write(app, 'BR', 'package %s;\n\npublic class BR {\n  public static final int _all = 0;\n}\n' % PACKAGE)
    cases = ''.join('''      if (layoutId == R.layout.%(l)s) {
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/%(l)s_0".equals(tag)) {
          return new %(p)s.databinding.%(n)sImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for %(l)s is invalid. Received: " + tag);
      }
''' % dict(l=l.name, n=l.cls, p=PACKAGE) for l in layouts)
    tags = ''.join('    if ("layout/%s_0".equals(tag)) return R.layout.%s;\n' % (l.name, l.name) for l in layouts)
    write(app, 'DataBinderMapperImpl', '''package %(p)s;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    Object tag = view.getTag();
%(cases)s    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
%(tags)s    return 0;
  }

  @Override
  public String convertBrIdToString(int id) {
    return id == BR._all ? "_all" : null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    return new ArrayList<>();
  }
}
''' % dict(p=PACKAGE, cases=cases, tags=tags))
