// Roles page: inline edit of a role's name and description, and permission checkboxes.
$(function () {
  var $page = $('#permissions');
  $page.find('.inline-editable form').hide();

  function toggle($editable, editing) {
    $editable.find('.readonly').toggle(!editing);
    $editable.find('form').toggle(editing);
  }

  $page.on('click', '.inline-editable .edit', function () {
    toggle($(this).closest('.inline-editable'), true);
  });

  $page.on('click', '.inline-editable .cancel', function () {
    var $editable = $(this).closest('.inline-editable');
    $editable.find('.alert-error').hide();
    toggle($editable, false);
  });

  $page.on('submit', '.inline-editable form', function (e) {
    e.preventDefault();
    var $form = $(this), $editable = $form.closest('.inline-editable');
    $.post($form.attr('action'), $form.serialize())
      .done(function (role) {
        $editable.find('[data-role=name]').text(role.name);
        $editable.find('[data-role=description]').text(role.description || '');
        $form.find('.alert-error').hide();
        toggle($editable, false);
      })
      .fail(function (xhr) {
        $form.find('.alert-error').text(xhr.responseText).show();
      });
  });

  $page.on('change', 'input.permission', function () {
    var $box = $(this);
    $.post(LS.routes.permissionsUpdatePermission, {
      id: $box.closest('.accordion-group').data('id'),
      permission: $box.val(),
      checked: $box.is(':checked')
    }).fail(function (xhr) {
      $box.prop('checked', !$box.is(':checked'));
      alert(xhr.responseText);
    });
  });
});
