# Stand-in for the ClearCase command-line tools used by the add-in (cleartool.exe, cleardlg.exe,
# cleardescribe.exe); this is NOT the real ClearCase tool. Shared code for the three scripts.
#
# A "store" (the stand-in's VOB + view) is any folder holding a hidden ".ccstore" folder:
#   .ccstore/elements.json       {relpath: {"key", "versions": [{num, comment, time, user}],
#                                           "checkout": null | {comment, time, user}}}
#   .ccstore/data/<key>/<num>    content of each version (version 0 is the empty one mkelem makes)
#   .ccstore/lock                lock file for load-modify-save
# Files in the store folder are the "view"; directories inside a store are directory elements.
import contextlib, difflib, getpass, hashlib, json, os, stat, sys, time

STORE_DIR = ".ccstore"


class CCError(Exception):
    pass


def join_quoted(argv):
    """Undo Runtime.exec(String)'s whitespace split: re-join '"a' 'b"' to 'a b', strip quotes."""
    out, buf = [], None
    for a in argv:
        if buf is not None:
            buf.append(a)
            if a.endswith('"'):
                out.append(" ".join(buf)[1:-1])
                buf = None
        elif a.startswith('"') and not (len(a) >= 2 and a.endswith('"')):
            buf = [a]
        else:
            out.append(a[1:-1] if len(a) >= 2 and a[0] == a[-1] == '"' else a)
    if buf is not None:                      # unbalanced quote: keep the text, drop the quote
        out.append(" ".join(buf)[1:])
    return out


def parse(args, flags=(), valued=()):
    """Return (options dict, operands). Unknown options are errors."""
    opts, rest, i = {}, [], 0
    while i < len(args):
        a = args[i]
        if a in valued:
            if i + 1 >= len(args):
                raise CCError('Option "%s" requires an argument.' % a)
            opts[a] = args[i + 1]
            i += 2
            continue
        if a in flags:
            opts[a] = True
        elif a.startswith("-") and len(a) > 1:
            raise CCError('Unrecognized option "%s"' % a)
        else:
            rest.append(a)
        i += 1
    return opts, rest


def now():
    return time.strftime("%Y-%m-%dT%H:%M:%S")


def user():
    try:
        return getpass.getuser()
    except Exception:
        return "unknown"


def find_store(path):
    """Return (root, relpath) of the store holding path, or None."""
    p = os.path.realpath(os.path.abspath(path))
    d = p
    while True:
        if os.path.isdir(os.path.join(d, STORE_DIR)):
            rel = os.path.relpath(p, d).replace(os.sep, "/")
            return d, ("" if rel == "." else rel)
        parent = os.path.dirname(d)
        if parent == d:
            return None
        d = parent


class Store:
    def __init__(self, root):
        self.root = root
        self.meta = os.path.join(root, STORE_DIR)
        self.index = os.path.join(self.meta, "elements.json")

    @contextlib.contextmanager
    def locked(self):
        with open(os.path.join(self.meta, "lock"), "a") as f:
            try:
                import fcntl
                fcntl.flock(f, fcntl.LOCK_EX)
            except ImportError:
                pass
            yield

    def load(self):
        try:
            with open(self.index, encoding="utf-8") as f:
                return json.load(f)
        except FileNotFoundError:
            return {}

    def save(self, db):
        tmp = self.index + ".tmp"
        with open(tmp, "w", encoding="utf-8") as f:
            json.dump(db, f, indent=1, sort_keys=True)
        os.replace(tmp, self.index)

    def vfile(self, el, num):
        return os.path.join(self.meta, "data", el["key"], str(num))

    def read_version(self, el, num):
        with open(self.vfile(el, num), "rb") as f:
            return f.read()

    def add_version(self, el, data, comment):
        num = len(el["versions"])
        os.makedirs(os.path.dirname(self.vfile(el, num)), exist_ok=True)
        with open(self.vfile(el, num), "wb") as f:
            f.write(data)
        el["versions"].append({"num": num, "comment": comment, "time": now(), "user": user()})
        return num


def mkstore(d):
    if os.path.isdir(os.path.join(d, STORE_DIR)):
        raise CCError('"%s" is already a store.' % d)
    os.makedirs(os.path.join(d, STORE_DIR, "data"), exist_ok=True)
    Store(os.path.realpath(d)).save({})
    return 'Created store "%s" (stand-in data in "%s").' % (d, os.path.join(d, STORE_DIR))


def locate(path):
    """Return (kind, store, rel) with kind in 'element', 'directory', 'private'."""
    found = find_store(path)
    if not found:
        raise CCError('Pathname is not within a VOB: "%s"' % path)
    root, rel = found
    if STORE_DIR in rel.split("/"):
        raise CCError('Pathname is inside the stand-in\'s own data folder: "%s"' % path)
    st = Store(root)
    if os.path.isdir(path):
        return "directory", st, rel
    if rel in st.load():
        return "element", st, rel
    if not os.path.exists(path):
        raise CCError('Unable to access "%s": No such file or directory.' % path)
    return "private", st, rel


def set_writable(path, writable):
    mode = os.stat(path).st_mode
    os.chmod(path, (mode | stat.S_IWUSR) if writable else (mode & ~0o222))


def read_comment(opts):
    """Comment from -c TEXT or -cfile FILE; None when neither is given (-nc)."""
    if "-c" in opts:
        return opts["-c"].strip()
    if "-cfile" in opts:
        try:
            with open(opts["-cfile"], encoding="utf-8", errors="replace") as f:
                return f.read().strip()
        except OSError as e:
            raise CCError('Unable to read comment file "%s": %s' % (opts["-cfile"], e.strerror))
    return None


def latest(el):
    return el["versions"][-1]["num"]


def get_element(path):
    kind, st, rel = locate(path)
    if kind == "directory":
        raise CCError('"%s" is a directory element; the stand-in does not check out '
                      'directories.' % path)
    if kind == "private":
        raise CCError('Not a vob object: "%s".' % path)
    return st, rel


# ---- operations (each returns the text to print) ------------------------------------------

def checkout(path, opts):
    st, rel = get_element(path)
    with st.locked():
        db = st.load()
        el = db[rel]
        if el["checkout"]:
            raise CCError('Element "%s" is already checked out to view "ccstore".' % path)
        el["checkout"] = {"comment": read_comment(opts) or "", "time": now(), "user": user()}
        st.save(db)
    set_writable(path, True)
    return 'Checked out "%s" from version "/main/%d".' % (path, latest(el))


def checkin(path, opts):
    st, rel = get_element(path)
    with st.locked():
        db = st.load()
        el = db[rel]
        if not el["checkout"]:
            raise CCError('Unable to find checked out version for "%s".' % path)
        try:
            with open(path, "rb") as f:
                data = f.read()
        except OSError as e:
            raise CCError('Unable to access "%s": %s.' % (path, e.strerror))
        if data == st.read_version(el, latest(el)) and "-identical" not in opts:
            raise CCError("By default, won't create version with data identical to predecessor."
                          '\ncleartool: Error: Unable to check in "%s".' % path)
        comment = read_comment(opts)
        if comment is None:                  # -nc: keep the checkout comment, as ClearCase does
            comment = el["checkout"]["comment"]
        num = st.add_version(el, data, comment)
        el["checkout"] = None
        st.save(db)
    set_writable(path, False)
    return 'Checked in "%s" version "/main/%d".' % (path, num)


def uncheckout(path, opts):
    st, rel = get_element(path)
    with st.locked():
        db = st.load()
        el = db[rel]
        if not el["checkout"]:
            raise CCError('Element "%s" is not checked out.' % path)
        data = st.read_version(el, latest(el))
        if os.path.exists(path):
            set_writable(path, True)
        with open(path, "wb") as f:
            f.write(data)
        el["checkout"] = None
        st.save(db)
    set_writable(path, False)
    return 'Checkout cancelled for "%s".' % path


def mkelem(path, opts):
    kind, st, rel = locate(path)
    if kind != "private":
        raise CCError('Element "%s" already exists.' % path)
    comment = read_comment(opts) or ""
    with st.locked():
        db = st.load()
        key = hashlib.sha1(rel.encode("utf-8")).hexdigest()[:16]
        el = db[rel] = {"key": key, "versions": [], "checkout": None}
        st.add_version(el, b"", comment)
        el["checkout"] = {"comment": comment, "time": now(), "user": user()}
        st.save(db)
    lines = ['Created element "%s" (type "text_file").' % path,
             'Checked out "%s" from version "/main/0".' % path]
    if "-ci" in opts:
        lines.append(checkin(path, {"-identical": True}))
    else:
        set_writable(path, True)
    return "\n".join(lines)


def fields(path):
    """Facts used by describe: dict with m, o, n, c, d, u, kind, el."""
    kind, st, rel = locate(path)
    if kind == "directory":
        t = time.strftime("%Y-%m-%dT%H:%M:%S", time.localtime(os.path.getmtime(path)))
        return {"m": "directory version", "o": "checkin", "n": path + "@@/main/0", "c": "",
                "d": t, "u": user(), "kind": kind}
    if kind == "private":
        return {"m": "view private object", "o": "", "n": path, "c": "", "d": "", "u": "",
                "kind": kind}
    el = st.load()[rel]
    v, co = el["versions"][-1], el["checkout"]
    src = co or v
    return {"m": "version", "o": "checkout" if co else "checkin",
            "n": path + "@@/main/" + ("CHECKEDOUT" if co else str(v["num"])),
            "c": src["comment"], "d": src["time"], "u": src["user"], "kind": kind, "el": el}


def describe_fmt(path, fmt):
    f = fields(path)
    out, i = [], 0
    while i < len(fmt):
        ch = fmt[i]
        if ch == "%" and i + 1 < len(fmt):
            key = fmt[i + 1]
            if key == "V" and fmt[i + 2:i + 3] == "n":      # %Vn: version id only
                out.append(f["n"].split("@@")[-1] if "@@" in f["n"] else "")
                i += 3
                continue
            out.append("%" if key == "%" else f.get(key, "%" + key) if key in "moncdu"
                       else "%" + key)
            i += 2
        elif ch == "\\" and fmt[i + 1:i + 2] in ("n", "t"):
            out.append("\n" if fmt[i + 1] == "n" else "\t")
            i += 2
        else:
            out.append(ch)
            i += 1
    return "".join(out)


def describe_long(path):
    f = fields(path)
    if f["kind"] == "private":
        return 'View private file "%s"\n  (not an element of the store)' % path
    if f["kind"] == "directory":
        return 'directory version "%s"\n  modified %s\n  element type: directory' % (f["n"], f["d"])
    el = f["el"]
    v, co = el["versions"][-1], el["checkout"]
    lines = ['version "%s"%s' % (f["n"], (' from /main/%d (reserved)' % v["num"]) if co else ""),
             "  latest version: /main/%d, created %s by %s" % (v["num"], v["time"], v["user"]),
             '  "%s"' % v["comment"] if v["comment"] else "  (no comment)",
             "  element type: text_file (%d versions)" % len(el["versions"]),
             "  checked out: " + ('yes (reserved) since %s by %s "%s"'
                                  % (co["time"], co["user"], co["comment"]) if co else "no")]
    return "\n".join(lines)


def lsvtree(path):
    st, rel = get_element(path)
    el = st.load()[rel]
    lines = [path + "@@/main"]
    for v in el["versions"]:
        lines.append("/main/%d  %s" % (v["num"], v["comment"].replace("\n", " ")))
    if el["checkout"]:
        lines.append("/main/CHECKEDOUT  %s" % el["checkout"]["comment"].replace("\n", " "))
    return "\n".join(lines)


def diffpred(path):
    st, rel = get_element(path)
    el = st.load()[rel]
    num = latest(el) if el["checkout"] else latest(el) - 1
    if num < 0:
        raise CCError('Version "%s@@/main/0" has no predecessor.' % path)
    old = st.read_version(el, num).decode("utf-8", "replace").splitlines(True)
    with open(path, "rb") as f:
        new = f.read().decode("utf-8", "replace").splitlines(True)
    mine = "CHECKEDOUT" if el["checkout"] else str(latest(el))
    diff = "".join(difflib.unified_diff(old, new, "%s@@/main/%d" % (path, num),
                                        "%s@@/main/%s" % (path, mine)))
    return diff.rstrip("\n") or "Files are identical"


# ---- output helpers ------------------------------------------------------------------------

def emit(text, stream=None):
    try:
        print(text, file=stream or sys.stdout)
        (stream or sys.stdout).flush()
    except (BrokenPipeError, OSError):
        pass          # the add-in may not read the output of the graphical tools


def show_window(title, text):
    """Show text read-only in a small Tk window if a display is available; never fails."""
    if not os.environ.get("DISPLAY"):
        return
    try:
        import tkinter
        root = tkinter.Tk()
        root.title(title)
        box = tkinter.Text(root, width=90, height=min(30, text.count("\n") + 3), wrap="none")
        bar = tkinter.Scrollbar(root, command=box.yview)
        box.configure(yscrollcommand=bar.set)
        bar.pack(side="right", fill="y")
        box.pack(side="left", fill="both", expand=True)
        box.insert("1.0", text)
        box.configure(state="disabled")
        root.mainloop()
    except Exception:
        pass


def fail(msg):
    emit("cleartool: Error: %s" % msg, sys.stderr)
    return 1


def run(fn, title=None):
    """Call fn() -> text; print it (and show it if title). Errors go to stderr, exit 1."""
    try:
        text = fn()
    except CCError as e:
        if title:
            show_window(title, "cleartool: Error: %s" % e)
        return fail(e)
    if text:
        emit(text)
        if title:
            show_window(title, text)
    return 0
