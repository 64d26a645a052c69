package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.Store.Account;
import stubserver.Store.Doc;
import stubserver.Store.Member;
import stubserver.Store.Prescription;
import stubserver.StubServer.Req;

import static stubserver.Store.fail;
import static stubserver.Store.o;
import static stubserver.Store.ok;

/** The health vault: family members, document categories, documents with stored files. */
final class VaultApi {
    private static final String V = "/medexapi/v2_vault/";
    /** The backend keeps a reminder time 5:30 h (IST) later than sent; the app shifts its own copy the same way after a save. */
    private static final long REMINDER_SHIFT = 19800;
    private final Store s;

    VaultApi(Store s) {
        this.s = s;
    }

    void register(StubServer srv) {
        srv.on(V + "categories", this::categories);
        srv.on(V + "getvault", this::documents);
        srv.on(V + "addfile", r -> saveDocument(r, false));
        srv.on(V + "editfile", r -> saveDocument(r, true));
        srv.on(V + "delete", this::deleteDocument);
        srv.on(V + "copytoprescription", this::copyToPrescription);
        srv.on(V + "getMemberList", this::members);
        srv.on(V + "getRelationlist", r -> {
            s.auth(r.s("token"));
            return ok("Success.", "relation", Store.idValues(s.relations), "gender", Store.idValues(s.genders));
        });
        srv.on(V + "addEditMember", this::saveMember);
        srv.on(V + "deleteMember", this::deleteMember);
    }

    private Object categories(Req r) {
        s.auth(r.s("token"));
        JsonArray a = new JsonArray();
        for (int i = 0; i < s.docCategories.size(); i++) {
            a.add(o("category_id", i + 1, "category_name", s.docCategories.get(i), "id", i + 1, "name", s.docCategories.get(i)));
        }
        return ok("Success.", "data", o("categories", a));
    }

    private JsonObject docJson(Doc d, Req r) {
        Member m = s.members.get(d.memberId);
        return o("document_id", d.id, "main_url", r.abs(d.mainUrl), "doc_date", d.date, "doc_name", d.name,
                "member_name", m == null ? "" : m.name, "member_id", d.memberId, "description", d.description,
                "reminder_flag", d.reminderFlag, "remind_on", d.remindOn, "type", d.type, "reminder_email", d.reminderEmail,
                "reminder_sms", d.reminderSms, "category_id", d.categoryId, "reminder_for", d.reminderFor,
                "thumbnail_url", r.abs(d.thumbUrl), "default_profile", m != null && m.isDefault == 1 ? "1" : "0");
    }

    private Object documents(Req r) {
        Account a = s.auth(r.s("token"));
        JsonArray list = new JsonArray();
        for (Doc d : s.docs.values()) {
            if (d.accountId == a.id) list.add(docJson(d, r));
        }
        return ok("Success.", "data", list);
    }

    private Doc ownDoc(Account a, long id) {
        Doc d = s.docs.get(id);
        if (d == null || d.accountId != a.id) throw fail("404", "Document not found.");
        return d;
    }

    /** Multipart addfile / editfile: the file is required for a new document and optional for an edit. */
    private Object saveDocument(Req r, boolean edit) {
        Account a = s.auth(r.s("token"));
        Member m = s.members.get(r.l("member_id"));
        if (m == null || m.accountId != a.id) throw fail("400", "Please choose a family member.");
        long category = r.l("category_id");
        if (category < 1 || category > s.docCategories.size()) throw fail("400", "Please choose a document category.");
        if (r.s("name").isEmpty() || r.s("doc_date").isEmpty()) throw fail("400", "Please enter the document name and date.");
        StubServer.Part file = r.files.get("file");
        if (!edit && file == null) throw fail("400", "Please attach a file.");
        Doc d = edit ? ownDoc(a, r.l("document_id")) : new Doc();
        if (!edit) {
            d.id = s.nextId();
            d.accountId = a.id;
            s.docs.put(d.id, d);
        }
        if (file != null) {
            d.mainUrl = s.storeFile(file, r.s("type").isEmpty() ? "bin" : r.s("type"));
            d.thumbUrl = "pdf".equalsIgnoreCase(r.s("type")) ? "/media/seed/pdf-document.png" : d.mainUrl;
            d.prescriptionId = null;
        }
        d.memberId = m.id;
        d.categoryId = category;
        d.name = r.s("name");
        d.type = r.s("type");
        d.date = r.s("doc_date");
        d.description = r.s("description");
        d.reminderFlag = r.i("reminder_flag") == 1 ? 1 : 0;
        boolean reminder = d.reminderFlag == 1 && !r.s("reminder_date").isEmpty();
        d.reminderFor = reminder ? r.s("reminder_for") : null;
        d.reminderEmail = reminder ? r.s("reminder_email") : null;
        d.reminderSms = reminder ? r.s("reminder_sms") : null;
        d.remindOn = reminder ? String.valueOf(r.l("reminder_date") + REMINDER_SHIFT) : null;
        return ok(edit ? "Document updated successfully." : "Document added successfully.", "document_id", d.id);
    }

    private Object deleteDocument(Req r) {
        Account a = s.auth(r.s("token"));
        s.docs.remove(ownDoc(a, r.l("document_id")).id);
        return ok("Document deleted successfully.");
    }

    /** A vault document used as a prescription: the patient details are asked at checkout. */
    private Object copyToPrescription(Req r) {
        Account a = s.auth(r.s("token"));
        Doc d = ownDoc(a, r.l("document_id"));
        Prescription p = d.prescriptionId == null ? null : s.prescriptions.get(d.prescriptionId);
        if (p == null) {
            p = s.newPrescription(a.id, d.mainUrl);
            p.date = Store.parseDocDate(d.date);
            d.prescriptionId = p.id;
        }
        return ok("Success.", "prescription", s.prescriptionJson(p, r));
    }

    private JsonObject memberJson(Member m) {
        int rel = Integer.parseInt(m.relation.isEmpty() ? "0" : m.relation), gender = Integer.parseInt(m.gender.isEmpty() ? "0" : m.gender);
        return o("member_id", m.id, "member_relation", m.relation, "member_relation_name", rel >= 1 && rel <= s.relations.size() ? s.relations.get(rel - 1) : "",
                "member_name", m.name, "member_dob", m.dob, "member_aadhar", m.aadhar, "member_phoneno", m.phone, "member_email", m.email,
                "member_gender", m.gender, "member_gender_name", gender >= 1 && gender <= s.genders.size() ? s.genders.get(gender - 1) : "",
                "date_created", String.valueOf(m.created), "updated_at", String.valueOf(m.updated), "user_id", String.valueOf(m.accountId),
                "default_profile", m.isDefault);
    }

    private Object members(Req r) {
        Account a = s.auth(r.s("token"));
        JsonArray list = new JsonArray();
        for (Member m : s.members.values()) {
            if (m.accountId == a.id) list.add(memberJson(m));
        }
        return ok("Success.", "member", list);
    }

    private Object saveMember(Req r) {
        Account a = s.auth(r.s("token"));
        if (r.s("name").isEmpty()) throw fail("400", "Please enter the member's name.");
        int rel = r.i("relation"), gender = r.i("gender");
        if (rel < 1 || rel > s.relations.size()) throw fail("400", "Please choose a relationship.");
        if (!r.s("gender").isEmpty() && (gender < 1 || gender > s.genders.size())) throw fail("400", "Please choose a gender.");
        Member m;
        if (r.l("member_id") == 0) {
            m = s.addMember(a, r.s("name"), String.valueOf(rel), 0);
        } else {
            m = s.members.get(r.l("member_id"));
            if (m == null || m.accountId != a.id) throw fail("404", "Family member not found.");
            m.name = r.s("name");
            if (m.isDefault == 0) m.relation = String.valueOf(rel);
        }
        m.dob = r.s("dob");
        m.email = r.s("email");
        m.gender = r.s("gender");
        m.phone = r.s("phone");
        m.aadhar = r.s("aadhar");
        m.updated = Store.now();
        return ok("Family member saved successfully.", "member_id", String.valueOf(m.id));
    }

    private Object deleteMember(Req r) {
        Account a = s.auth(r.s("token"));
        Member m = s.members.get(r.l("member_id"));
        if (m == null || m.accountId != a.id) throw fail("404", "Family member not found.");
        if (m.isDefault == 1) throw fail("400", "The default profile cannot be deleted.");
        s.members.remove(m.id);
        s.docs.values().removeIf(d -> d.memberId == m.id);
        return ok("Family member deleted successfully.");
    }
}
